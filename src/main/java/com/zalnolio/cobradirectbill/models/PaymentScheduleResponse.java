/*
 * Holds a payment schedule: the next due date; the minimum, maximum, next and previous reference
 * dates; and a list of premium payments. The one constructor sets every field, and each field has
 * a plain getter and setter.
 */
package com.zalnolio.cobradirectbill.models;

import java.util.ArrayList;
import java.util.Date;

public class PaymentScheduleResponse {

    private Date NextDueDate;
    /**
     * The five dates are stored independently, and no ordering among min, max, next and previous
     * is enforced here.
     */
    private Date MinReferenceDate;
    private Date MaxReferenceDate;
    private Date NextReferenceDate;
    private Date PreviousReferenceDate;
    /**
     * The list is kept by reference, so the getter returns the same object, and changes made
     * through it affect this response.
     */
    private ArrayList<PremiumPayment> PremiumPayments;

    /**
     * Arguments are stored as given, with no null or empty checks; an empty schedule is simply an
     * empty or null list.
     */
    public PaymentScheduleResponse(Date nextDueDate, Date minReferenceDate, Date maxReferenceDate, Date nextReferenceDate, Date previousReferenceDate, ArrayList<PremiumPayment> premiumPayments) {
        NextDueDate = nextDueDate;
        MinReferenceDate = minReferenceDate;
        MaxReferenceDate = maxReferenceDate;
        NextReferenceDate = nextReferenceDate;
        PreviousReferenceDate = previousReferenceDate;
        PremiumPayments = premiumPayments;
    }

    public Date getNextDueDate() {
        return NextDueDate;
    }

    public void setNextDueDate(Date nextDueDate) {
        NextDueDate = nextDueDate;
    }

    public Date getMinReferenceDate() {
        return MinReferenceDate;
    }

    public void setMinReferenceDate(Date minReferenceDate) {
        MinReferenceDate = minReferenceDate;
    }

    public Date getMaxReferenceDate() {
        return MaxReferenceDate;
    }

    public void setMaxReferenceDate(Date maxReferenceDate) {
        MaxReferenceDate = maxReferenceDate;
    }

    public Date getNextReferenceDate() {
        return NextReferenceDate;
    }

    public void setNextReferenceDate(Date nextReferenceDate) {
        NextReferenceDate = nextReferenceDate;
    }

    public Date getPreviousReferenceDate() {
        return PreviousReferenceDate;
    }

    public void setPreviousReferenceDate(Date previousReferenceDate) {
        PreviousReferenceDate = previousReferenceDate;
    }

    public ArrayList<PremiumPayment> getPremiumPayments() {
        return PremiumPayments;
    }

    public void setPremiumPayments(ArrayList<PremiumPayment> premiumPayments) {
        PremiumPayments = premiumPayments;
    }

}
