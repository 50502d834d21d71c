package com.zalnolio.cobradirectbill.models.email_validatation;

import com.zalnolio.cobradirectbill.models.LoggedRequest;

public class ValidateEmailRequest extends LoggedRequest {
    private String EmailAddress;

    /**
     * Client id and key are handed to LoggedRequest. The email address is the only field this
     * class adds.
     */
    public ValidateEmailRequest(String emailAddress, String clientId, String clientKey) {
        super(clientId, clientKey);

        EmailAddress = emailAddress;
    }

    public String getEmailAddress() {
        return EmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        EmailAddress = emailAddress;
    }
}
