package com.zalnolio.cobradirectbill.models.email_validatation;

import com.zalnolio.cobradirectbill.enums.EmailValidationStatusEnum;

/**
 * Unlike ValidateEmailRequest, this does not extend LoggedRequest, so it carries no IP address or
 * base URL. The status is its only field.
 */
public class UpdateEmailValidationRequest {

    private EmailValidationStatusEnum EmailValidationStatus;

    public UpdateEmailValidationRequest(EmailValidationStatusEnum emailValidationStatus) {
        EmailValidationStatus = emailValidationStatus;
    }

    public void setEmailValidationStatus(EmailValidationStatusEnum emailValidationStatus) {
        EmailValidationStatus = emailValidationStatus;
    }

    public EmailValidationStatusEnum getEmailValidationStatus() {
        return EmailValidationStatus;
    }
}
