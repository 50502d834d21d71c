package com.zalnolio.cobradirectbill.utils;

/**
 * How a one-time payment is made.
 */
public enum PaymentType {
    CARD,
    ACCOUNT
}
