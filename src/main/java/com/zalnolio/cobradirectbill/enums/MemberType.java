/*
 * Converts member types to and from the integer ids 0, 1 and 2, following declaration order. Both
 * directions throw on any unmapped value.
 */
package com.zalnolio.cobradirectbill.enums;

public enum MemberType {
    Generic,
    Qb,
    Spm;

    public static MemberType fromInt(int value) {
        switch (value) {
            case 0:
                return MemberType.Generic;
            case 1:
                return MemberType.Qb;
            case 2:
                return MemberType.Spm;
            default:
                throw new IllegalArgumentException("There is no member type for such memberTypeId");
        }
    }

    public static int toInt(MemberType value) {
        // A null argument throws NullPointerException from this switch before the default branch
        // is reached.
        switch (value) {
            case Generic:
                return 0;
            case Qb:
                return 1;
            case Spm:
                return 2;
            default:
                throw new IllegalArgumentException("There is no int value for such member type");
        }
    }
}
