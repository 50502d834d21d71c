/*
 * Holds the bank account details for a recurring ACH payment, plus a flag for whether the member
 * already has an ACH account. It is built either directly through its constructors or from a
 * SaveRecurringAchPaymentRequest by the static factory, which copies the request's fields and adds
 * the flag.
 */
package com.zalnolio.cobradirectbill.models.payments;

import com.zalnolio.cobradirectbill.enums.AchAccountType;

import java.io.Serializable;

public class RecurringAchPaymentInfo implements Serializable {

    private String BankName;
    private String RoutingNumber;
    private String AccountNumber;
    /**
     * Uses the same imported enum as the fully qualified AchAccountType that appears in the
     * constructors and accessors.
     */
    private AchAccountType AchAccountType;
    private String FirstName;
    private String LastName;
    private boolean IsMemberHasAchAccount;

    /**
     * Sets every field except IsMemberHasAchAccount, which keeps the boolean default of false.
     */
    public RecurringAchPaymentInfo(String bankName, String routingNumber, String accountNumber,
                                   com.zalnolio.cobradirectbill.enums.AchAccountType achAccountType, String
                                           firstName, String lastName) {
        BankName = bankName;
        RoutingNumber = routingNumber;
        AccountNumber = accountNumber;
        AchAccountType = achAccountType;
        FirstName = firstName;
        LastName = lastName;
    }

    public RecurringAchPaymentInfo(String bankName, String routingNumber, String accountNumber,
                                   com.zalnolio.cobradirectbill.enums.AchAccountType achAccountType, String
                                           firstName, String lastName, boolean isMemberHasAchAccount) {
        // Delegates to the six-argument constructor first, so the flag is the only field set here.
        this(bankName, routingNumber, accountNumber, achAccountType, firstName, lastName);
        IsMemberHasAchAccount = isMemberHasAchAccount;
    }

    /**
     * Maps BankRoutingNumber to RoutingNumber and copies the other shared fields; the request's
     * AchMemberStatus is not carried over. A null request throws NullPointerException on the first
     * getter call.
     */
    public static RecurringAchPaymentInfo createRecurringAchPaymentInfo(SaveRecurringAchPaymentRequest request, boolean
            isMemberHasAchAccount) {
        return new RecurringAchPaymentInfo(request.getBankName(), request.getBankRoutingNumber(), request
                .getAccountNumber(), request.getAchAccountType(), request.getFirstName(), request.getLastName(),
                isMemberHasAchAccount);
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getRoutingNumber() {
        return RoutingNumber;
    }

    public void setRoutingNumber(String routingNumber) {
        RoutingNumber = routingNumber;
    }

    public String getAccountNumber() {
        return AccountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        AccountNumber = accountNumber;
    }

    public com.zalnolio.cobradirectbill.enums.AchAccountType getAchAccountType() {
        return AchAccountType;
    }

    public void setAchAccountType(com.zalnolio.cobradirectbill.enums.AchAccountType achAccountType) {
        AchAccountType = achAccountType;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public boolean isMemberHasAchAccount() {
        return IsMemberHasAchAccount;
    }

    public void setMemberHasAchAccount(boolean memberHasAchAccount) {
        IsMemberHasAchAccount = memberHasAchAccount;
    }
}
