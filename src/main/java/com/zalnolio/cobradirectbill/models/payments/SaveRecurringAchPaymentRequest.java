/*
 * Holds what a member submits to save a recurring ACH payment: the account and routing numbers,
 * bank name, account type, member ACH status, and first and last name. Each has a getter and
 * setter, and no validation is done.
 */
package com.zalnolio.cobradirectbill.models.payments;

import com.zalnolio.cobradirectbill.enums.AchAccountType;
import com.zalnolio.cobradirectbill.enums.AchStatus;

import java.io.Serializable;

public class SaveRecurringAchPaymentRequest implements Serializable {
    private String AccountNumber;
    private AchAccountType AchAccountType;
    /**
     * Only this class holds AchMemberStatus; RecurringAchPaymentInfo.createRecurringAchPaymentInfo
     * does not copy it.
     */
    private AchStatus AchMemberStatus;
    private String BankName;
    /**
     * The factory reads this value into RecurringAchPaymentInfo's RoutingNumber, so renaming
     * either getter breaks that mapping.
     */
    private String BankRoutingNumber;
    private String FirstName;
    private String LastName;

    /**
     * Parameter order differs from RecurringAchPaymentInfo's constructor, which takes the bank
     * name first where this one takes the account number first. Most arguments are Strings, so a
     * swapped pair still compiles.
     */
    public SaveRecurringAchPaymentRequest(String accountNumber, AchAccountType achAccountType, AchStatus
            achMemberStatus, String bankName, String bankRoutingNumber, String firstName, String lastName) {
        AccountNumber = accountNumber;
        AchAccountType = achAccountType;
        AchMemberStatus = achMemberStatus;
        BankName = bankName;
        BankRoutingNumber = bankRoutingNumber;
        FirstName = firstName;
        LastName = lastName;
    }

    public String getAccountNumber() {
        return AccountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        AccountNumber = accountNumber;
    }

    public AchAccountType getAchAccountType() {
        return AchAccountType;
    }

    public void setAchAccountType(AchAccountType achAccountType) {
        AchAccountType = achAccountType;
    }

    public AchStatus getAchMemberStatus() {
        return AchMemberStatus;
    }

    public void setAchMemberStatus(AchStatus achMemberStatus) {
        AchMemberStatus = achMemberStatus;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBankRoutingNumber() {
        return BankRoutingNumber;
    }

    public void setBankRoutingNumber(String bankRoutingNumber) {
        BankRoutingNumber = bankRoutingNumber;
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
}
