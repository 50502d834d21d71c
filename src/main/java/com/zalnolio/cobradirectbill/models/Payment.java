/*
 * Represents a payment by a user on a date, with the amount, the amount actually paid, the bank
 * account or credit card used, and a paid flag. All fields come from one constructor, and every
 * field except the id has a setter.
 */
package com.zalnolio.cobradirectbill.models;

import java.util.Date;

public class Payment {
    /**
     * The id is fixed at construction because it has no setter.
     */
    private int Id;
    private User User;
    private Date Date;
    private double Amount;
    /**
     * Amount and PaidAmount are independent doubles, and nothing here keeps PaidAmount within
     * Amount or ties Paid to either.
     */
    private double PaidAmount;
    /**
     * Both payment sources are stored as given; the class neither requires exactly one nor rejects
     * both being null.
     */
    private BankAccount BankAccount;
    private CreditCard CreditCard;
    private boolean Paid;

    public Payment(int id, User user, Date date, double amount, double paidAmount, BankAccount bankAccount, CreditCard creditCard, boolean paid) {
        Id = id;
        User = user;
        Date = date;
        Amount = amount;
        PaidAmount = paidAmount;
        BankAccount = bankAccount;
        CreditCard = creditCard;
        Paid = paid;
    }

    public int getId() {
        return Id;
    }

    public User getUser() {
        return User;
    }

    public void setUser(User user) {
        User = user;
    }

    public Date getDate() {
        return Date;
    }

    public void setDate(Date date) {
        Date = date;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public BankAccount getBankAccount() {
        return BankAccount;
    }

    public void setBankAccount(BankAccount bankAccount) {
        BankAccount = bankAccount;
    }

    public CreditCard getCreditCard() {
        return CreditCard;
    }

    public void setCreditCard(CreditCard creditCard) {
        CreditCard = creditCard;
    }

    public boolean isPaid() {
        return Paid;
    }

    public void setPaid(boolean paid) {
        Paid = paid;
    }

    public double getPaidAmount() {
        return PaidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        PaidAmount = paidAmount;
    }
}
