/*
 * Describes one premium billing period: its due date and the start of the next period, and the
 * totals due, paid, subsidized, owed and paid ahead. It also holds the individual payments and
 * per-plan premiums behind those totals. IsMatch uses the two dates to test whether a moment falls
 * inside this period. All fields are set by one constructor and can be changed by setters, with no
 * check that the totals agree.
 */
package com.zalnolio.cobradirectbill.models;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public class PremiumPayment implements Serializable {
    /**
     * Inclusive start of the period tested by IsMatch.
     */
    private Date DueDate;
    private BigDecimal TotalDue;
    private BigDecimal TotalPaid;
    private BigDecimal TotalSubsidy;
    private BigDecimal TotalOwed;
    private BigDecimal TotalPaidAhead;
    private ArrayList<PaymentDetail> Payments;
    private ArrayList<PlanPremiumDetail> PlanPremiums;
    /**
     * Exclusive end of the period tested by IsMatch.
     */
    private Date NextDueDate;

    /**
     * Stores every argument as given, lists included, with no copying and no null checks.
     */
    public PremiumPayment(Date dueDate, BigDecimal totalDue, BigDecimal totalPaid, BigDecimal totalSubsidy, BigDecimal totalOwed, BigDecimal totalPaidAhead, ArrayList<PaymentDetail> payments, ArrayList<PlanPremiumDetail> planPremiums, Date nextDueDate) {
        DueDate = dueDate;
        TotalDue = totalDue;
        TotalPaid = totalPaid;
        TotalSubsidy = totalSubsidy;
        TotalOwed = totalOwed;
        TotalPaidAhead = totalPaidAhead;
        Payments = payments;
        PlanPremiums = planPremiums;
        NextDueDate = nextDueDate;
    }

    /**
     * Compares epoch milliseconds as the half-open range [DueDate, NextDueDate). For example, with
     * DueDate at 1000 ms and NextDueDate at 5000 ms, a date at 1000 matches, but a date at 5000
     * does not and belongs to the following period. If NextDueDate is not after DueDate, nothing
     * matches. A null argument or a null date field throws NullPointerException.
     */
    public Boolean IsMatch(Date date) {
        return  date.getTime() >= DueDate.getTime() &&
                date.getTime() <  NextDueDate.getTime();
    }

    public Date getDueDate() {
        return DueDate;
    }

    public void setDueDate(Date dueDate) {
        DueDate = dueDate;
    }

    public BigDecimal getTotalDue() {
        return TotalDue;
    }

    public void setTotalDue(BigDecimal totalDue) {
        TotalDue = totalDue;
    }

    public BigDecimal getTotalPaid() {
        return TotalPaid;
    }

    public void setTotalPaid(BigDecimal totalPaid) {
        TotalPaid = totalPaid;
    }

    public BigDecimal getTotalSubsidy() {
        return TotalSubsidy;
    }

    public void setTotalSubsidy(BigDecimal totalSubsidy) {
        TotalSubsidy = totalSubsidy;
    }

    public BigDecimal getTotalOwed() {
        return TotalOwed;
    }

    public void setTotalOwed(BigDecimal totalOwed) {
        TotalOwed = totalOwed;
    }

    public BigDecimal getTotalPaidAhead() {
        return TotalPaidAhead;
    }

    public void setTotalPaidAhead(BigDecimal totalPaidAhead) {
        TotalPaidAhead = totalPaidAhead;
    }

    public ArrayList<PaymentDetail> getPayments() {
        return Payments;
    }

    public void setPayments(ArrayList<PaymentDetail> payments) {
        Payments = payments;
    }

    public ArrayList<PlanPremiumDetail> getPlanPremiums() {
        return PlanPremiums;
    }

    public void setPlanPremiums(ArrayList<PlanPremiumDetail> planPremiums) {
        PlanPremiums = planPremiums;
    }

    public Date getNextDueDate() {
        return NextDueDate;
    }

    public void setNextDueDate(Date nextDueDate) {
        NextDueDate = nextDueDate;
    }
}
