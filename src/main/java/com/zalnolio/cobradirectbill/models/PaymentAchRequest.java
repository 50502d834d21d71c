/*
 * Carries the data for an ACH payment request: the member's id and type, the account holder's
 * name, the routing and account numbers, the account type, the bank name, the convenience fee and
 * the total amount. Everything is set once in the constructor and only read afterwards, since
 * there are no setters.
 */
package com.zalnolio.cobradirectbill.models;

import com.zalnolio.cobradirectbill.enums.MemberType;

import java.io.Serializable;

public class PaymentAchRequest implements Serializable {
    private int MemberId;
    private MemberType MemberType;
    private String FirstName;
    private String MiddleInitial;
    private String LastName;
    /**
     * Routing and account numbers are strings, so leading zeros survive; no format or length check
     * is made here.
     */
    private String RoutingNumber;
    private String AccountNumber;
    /**
     * Account type is free text, not an enum, so any string is accepted.
     */
    private String AccountType;
    private String BankName;
    /**
     * The fee and the total are separate doubles, and nothing here checks that the total includes
     * the fee.
     */
    private double ConvenienceFee;
    private double TotalAmount;

    public PaymentAchRequest(int memberId, MemberType memberType, String firstName, String middleInitial, String lastName, String routingNumber, String accountNumber, String accountType, String bankName, double convenienceFee, double totalAmount) {
        MemberId = memberId;
        MemberType = memberType;
        FirstName = firstName;
        MiddleInitial = middleInitial;
        LastName = lastName;
        RoutingNumber = routingNumber;
        AccountNumber = accountNumber;
        AccountType = accountType;
        BankName = bankName;
        ConvenienceFee = convenienceFee;
        TotalAmount = totalAmount;
    }

    public int getMemberId() {
        return MemberId;
    }

    /**
     * The fully qualified name refers to the enum, whose simple name matches the field.
     */
    public com.zalnolio.cobradirectbill.enums.MemberType getMemberType() {
        return MemberType;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getMiddleInitial() {
        return MiddleInitial;
    }

    public String getLastName() {
        return LastName;
    }

    public String getRoutingNumber() {
        return RoutingNumber;
    }

    public String getAccountNumber() {
        return AccountNumber;
    }

    public String getAccountType() {
        return AccountType;
    }

    public String getBankName() {
        return BankName;
    }

    public double getConvenienceFee() {
        return ConvenienceFee;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }
}
