/*
 * Records one payment's amount, type and date. The fields are public with read-only getters, so
 * after construction they change only by direct field access.
 */
package com.zalnolio.cobradirectbill.models;

import java.io.Serializable;
import java.util.Date;

public class LastPayment implements Serializable {
    public double Amount;
    public String Type;
    public Date Date;

    public LastPayment(double amount, String type, Date date) {
        Amount = amount;
        Type = type;
        Date = date;
    }

    public double getAmount() {
        return Amount;
    }

    public String getType() {
        return Type;
    }

    public Date getDate() {
        return Date;
    }
}
