/*
 * Holds a bank account's owner, holder name, bank, routing and account numbers, and account type
 * as mutable values. The two constructors differ only in whether they set Id.
 */
package com.zalnolio.cobradirectbill.models;

public class BankAccount {
    private int Id;
    /**
     * The field has the same name as its type. In expressions, User means this field; in
     * declarations, it means the class.
     */
    private User User;
    private String FirstName;
    private String MiddleInitial;
    private String LastName;
    private String BankName;
    private String RoutingNumber;
    private String AccountNumber;
    /**
     * Stored as a plain string, so nothing in this class restricts it to a known set of values.
     */
    private String AccountType;

    /**
     * Leaves Id at the int default 0.
     */
    public BankAccount(User user, String firstName, String middleInitial, String lastName, String bankName,
                       String routingNumber, String accountNumber, String accountType) {
        this.User = user;
        this.FirstName = firstName;
        this.MiddleInitial = middleInitial;
        this.LastName = lastName;
        this.BankName = bankName;
        this.RoutingNumber = routingNumber;
        this.AccountNumber = accountNumber;
        this.AccountType = accountType;
    }

    /**
     * Makes the same assignments as the other constructor, plus Id. Id has no setter, so it stays
     * fixed after construction.
     */
    public BankAccount(int id, User user, String firstName, String middleInitial, String lastName, String bankName,
                       String routingNumber, String accountNumber, String accountType){
        this.Id = id;
        this.User = user;
        this.FirstName = firstName;
        this.MiddleInitial = middleInitial;
        this.LastName = lastName;
        this.BankName = bankName;
        this.RoutingNumber = routingNumber;
        this.AccountNumber = accountNumber;
        this.AccountType = accountType;

    }

    public int getId() {
        return this.Id;
    }

    public User getUser() {
        return User;
    }

    public void setUser(User user) {
        this.User = user;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        this.BankName = bankName;
    }

    public String getRoutingNumber() {
        return RoutingNumber;
    }

    public void setRoutingNumber(String routingNumber) {
        this.RoutingNumber = routingNumber;
    }

    public String getAccountNumber() {
        return AccountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.AccountNumber = accountNumber;
    }

    public String getAccountType() {
        return AccountType;
    }

    public void setAccountType(String accountType) {
        this.AccountType = accountType;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        this.FirstName = firstName;
    }

    public String getMiddleInitial() {
        return MiddleInitial;
    }

    public void setMiddleInitial(String middleInitial) {
        this.MiddleInitial = middleInitial;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        this.LastName = lastName;
    }
}
