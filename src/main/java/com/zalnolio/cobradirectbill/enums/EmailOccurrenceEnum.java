/*
 * Converts integer email occurrence codes into constants: -1 maps to Error, and 0, 1 and 2 map to
 * the other three constants in order.
 */
package com.zalnolio.cobradirectbill.enums;

public enum  EmailOccurrenceEnum {
    NoOccurrence,
    SingleOccurrence,
    MultipleOccurrence,
    Error;

    public static EmailOccurrenceEnum fromInt(int emailOccurrenceStatus) {
        switch(emailOccurrenceStatus) {
            case -1:
                return EmailOccurrenceEnum.Error;
            case 0:
                return EmailOccurrenceEnum.NoOccurrence;
            case 1:
                return EmailOccurrenceEnum.SingleOccurrence;
            case 2:
                return EmailOccurrenceEnum.MultipleOccurrence;
            default:
                // Any other integer throws instead of defaulting, so callers may pass only -1
                // through 2.
                throw new IllegalArgumentException("There is no email occurence status for such emailOccurence value.");
        }
    }
}
