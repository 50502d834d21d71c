/*
 * Fixed set of billing frequencies, carrying no period lengths or other data.
 */
package com.zalnolio.cobradirectbill.enums;

public enum BillingFrequency {
    Weekly,
    BiWeekly,
    Monthly,
    Quarterly,
    Yearly
}
