/*
 * Summarizes the next payment: amount owed, amount paid and amount due, plus related dates and a
 * paid-to-end flag, all in public fields. getAmountDue recomputes the due amount on each read from
 * owed and paid, so setAmountPaid changes what it returns.
 */
package com.zalnolio.cobradirectbill.models;

import java.io.Serializable;
import java.util.Date;

public class NextPayment implements Serializable {
    public double AmountOwed;
    public double AmountPaid;
    /**
     * getAmountDue overwrites this value, so it matches the constructor argument only until the
     * first read.
     */
    public double AmountDue;
    public Date InsignificantAmountDueDate;
    public boolean IsPaidToEndOfPlans;
    public Date LatestPostmarkDate;
    public Date PremiumDueDate;

    public NextPayment(double amountOwed, double amountPaid, double amountDue, Date insignificantAmountDueDate,
                       boolean isPaidToEndOfPlans, Date latestPostmarkDate, Date premiumDueDate) {
        AmountOwed = amountOwed;
        AmountPaid = amountPaid;
        AmountDue = amountDue;
        InsignificantAmountDueDate = insignificantAmountDueDate;
        IsPaidToEndOfPlans = isPaidToEndOfPlans;
        LatestPostmarkDate = latestPostmarkDate;
        PremiumDueDate = premiumDueDate;
    }

    public double getAmountOwed() {
        return AmountOwed;
    }

    public double getAmountPaid() {
        return AmountPaid;
    }

    public double getAmountDue() {
        // The method writes the raw difference back into the field, then floors only the returned
        // value: owed 100 and paid 120 store -20 but return 0.
        AmountDue = AmountOwed - AmountPaid;
        return AmountDue >= 0 ? AmountDue : 0;
    }

    public Date getInsignificantAmountDueDate() {
        return InsignificantAmountDueDate;
    }

    public boolean isPaidToEndOfPlans() {
        return IsPaidToEndOfPlans;
    }

    public Date getLatestPostmarkDate() {
        return LatestPostmarkDate;
    }

    public Date getPremiumDueDate() {
        return PremiumDueDate;
    }

    public void setAmountPaid(double amountPaid) {
        AmountPaid = amountPaid;
    }
}
