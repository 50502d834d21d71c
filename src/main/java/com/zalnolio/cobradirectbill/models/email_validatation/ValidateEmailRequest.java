package com.zalnolio.cobradirectbill.models.email_validatation;

import com.zalnolio.cobradirectbill.models.LoggedRequest;

public class ValidateEmailRequest extends LoggedRequest {
    private String EmailAddress;

    /**
     * The IP address and base URL are handed to LoggedRequest. The email address is the only field
     * this class adds.
     */
    public ValidateEmailRequest(String emailAddress, String ipAddress, String baseUrl) {
        super(ipAddress, baseUrl);

        EmailAddress = emailAddress;
    }

    public String getEmailAddress() {
        return EmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        EmailAddress = emailAddress;
    }
}
