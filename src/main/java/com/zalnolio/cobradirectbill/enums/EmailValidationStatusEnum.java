/*
 * Converts integer status codes 0 to 4 into constants in declaration order, and compares a
 * constant with a text name.
 */
package com.zalnolio.cobradirectbill.enums;

public enum EmailValidationStatusEnum {
    Error,
    NotValidated,
    Validated,
    InProgress,
    Disabled;

    public static EmailValidationStatusEnum fromInt(int status) {
        switch(status){
            case 0:
                return EmailValidationStatusEnum.Error;
            case 1:
                return EmailValidationStatusEnum.NotValidated;
            case 2:
                return EmailValidationStatusEnum.Validated;
            case 3:
                return EmailValidationStatusEnum.InProgress;
            case 4:
                return EmailValidationStatusEnum.Disabled;
            default:
                // Codes outside 0 to 4 throw IllegalArgumentException instead of picking a
                // default.
                throw new IllegalArgumentException("There is no email validation status for such emailValidationStatus value.");
        }
    }

    public Boolean equalsTo(String value) {
        // The match is case-sensitive: "Validated" gives true but "validated" gives false. Null
        // gives false rather than throwing.
        return value != null && toString().equals(value);
    }
}
