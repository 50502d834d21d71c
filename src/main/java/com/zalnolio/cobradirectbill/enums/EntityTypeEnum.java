/*
 * A single entity type whose name test ignores letter case.
 */
package com.zalnolio.cobradirectbill.enums;

public enum EntityTypeEnum {
    MEMBER;

    public Boolean equalsTo(String value) {
        // Upper-casing the input lets "member" match; null returns false.
        return value != null && toString().equals(value.toUpperCase());
    }
}
