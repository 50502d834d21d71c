/*
 * Describes one recorded payment: its id; its deposit, entry and postmark dates; the amounts
 * allocated and paid; its type and number; and one void text. All values come from the
 * constructor, and each has a plain getter and setter with no checks.
 */
package com.zalnolio.cobradirectbill.models;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class PaymentDetail implements Serializable {
    /**
     * The integer PaymentID is separate from the string PaymentNumber below.
     */
    private int PaymentID;
    /**
     * The three dates are stored independently, with no ordering check between deposit, entry and
     * postmark.
     */
    private Date DepositDate;
    private Date EnteredDate;
    private Date PostmarkDate;
    /**
     * BigDecimal keeps exact decimal amounts, unlike the double amounts in Payment and
     * NextPayment. Compare these with compareTo, because equals also checks scale, so 2.0 and 2.00
     * are not equal.
     */
    private BigDecimal TotalAllocated;
    /**
     * TotalPaid and TotalAllocated are independent, and nothing here checks one against the other
     * or rejects null.
     */
    private BigDecimal TotalPaid;
    /**
     * Payment type is free text rather than an enum, so any string is accepted.
     */
    private String PaymentType;
    private String PaymentNumber;
    /**
     * The void reason and void date share this one string, which the class neither splits nor
     * formats; it may be null.
     */
    private String VoidReasonDescPlusVoidDate;

    public PaymentDetail(int paymentID, Date depositDate, Date enteredDate, Date postmarkDate, BigDecimal totalAllocated, BigDecimal totalPaid, String paymentType, String paymentNumber, String voidReasonDescPlusVoidDate) {
        PaymentID = paymentID;
        DepositDate = depositDate;
        EnteredDate = enteredDate;
        PostmarkDate = postmarkDate;
        TotalAllocated = totalAllocated;
        TotalPaid = totalPaid;
        PaymentType = paymentType;
        PaymentNumber = paymentNumber;
        VoidReasonDescPlusVoidDate = voidReasonDescPlusVoidDate;
    }

    public int getPaymentID() {
        return PaymentID;
    }

    public void setPaymentID(int paymentID) {
        PaymentID = paymentID;
    }

    public Date getDepositDate() {
        return DepositDate;
    }

    public void setDepositDate(Date depositDate) {
        DepositDate = depositDate;
    }

    public Date getEnteredDate() {
        return EnteredDate;
    }

    public void setEnteredDate(Date enteredDate) {
        EnteredDate = enteredDate;
    }

    public Date getPostmarkDate() {
        return PostmarkDate;
    }

    public void setPostmarkDate(Date postmarkDate) {
        PostmarkDate = postmarkDate;
    }

    public BigDecimal getTotalAllocated() {
        return TotalAllocated;
    }

    public void setTotalAllocated(BigDecimal totalAllocated) {
        TotalAllocated = totalAllocated;
    }

    public BigDecimal getTotalPaid() {
        return TotalPaid;
    }

    public void setTotalPaid(BigDecimal totalPaid) {
        TotalPaid = totalPaid;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String paymentType) {
        PaymentType = paymentType;
    }

    public String getPaymentNumber() {
        return PaymentNumber;
    }

    public void setPaymentNumber(String paymentNumber) {
        PaymentNumber = paymentNumber;
    }

    public String getVoidReasonDescPlusVoidDate() {
        return VoidReasonDescPlusVoidDate;
    }

    public void setVoidReasonDescPlusVoidDate(String voidReasonDescPlusVoidDate) {
        VoidReasonDescPlusVoidDate = voidReasonDescPlusVoidDate;
    }
}
