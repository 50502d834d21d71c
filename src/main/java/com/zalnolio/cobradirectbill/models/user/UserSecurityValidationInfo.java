/*
 * Holds a user's security settings (MFA enabled, email validation enabled, email validated, entity
 * type name) as a plain getter/setter bean with no logic.
 */
package com.zalnolio.cobradirectbill.models.user;

@SuppressWarnings("UnusedDeclaration")
public class UserSecurityValidationInfo {

    /**
     * Boolean wrappers, so each can be null when unset, and unboxing a null in a condition throws.
     */
    private Boolean IsMFAEnabled;
    private Boolean IsEmailValidationEnabled;
    /**
     * Unlike the flags above, this one is a String, so callers must compare text rather than test
     * a boolean.
     */
    private String IsEmailValidated;
    private String EntityTypeName;

    public Boolean getIsEmailValidationEnabled() {
        return IsEmailValidationEnabled;
    }

    public void setIsEmailValidationEnabled(Boolean isEmailValidationEnabled) {
        IsEmailValidationEnabled = isEmailValidationEnabled;
    }

    public Boolean getIsMFAEnabled() {
        return IsMFAEnabled;
    }

    public void setIsMFAEnabled(Boolean isMFAEnabled) {
        IsMFAEnabled = isMFAEnabled;
    }

    public String getIsEmailValidated() {
        return IsEmailValidated;
    }

    public void setIsEmailValidated(String isEmailValidated) {
        IsEmailValidated = isEmailValidated;
    }

    public String getEntityTypeName() {
        return EntityTypeName;
    }

    public void setEntityTypeName(String entityTypeName) {
        EntityTypeName = entityTypeName;
    }
}
