/*
 * Fixed set of kinds of disabled elections, with no attached behavior.
 */
package com.zalnolio.cobradirectbill.enums;

public enum ElectionsDisabledKind {
    EXPIRED,
    DISABLED,
    NO_PLANS
}
