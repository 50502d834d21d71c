/*
 * Holds card details, billing address parts and an expiry date, all set through one constructor
 * and changeable through setters. Every field except the expiration Date is a String, so the
 * number, code and zip keep leading zeros and any formatting exactly as passed in.
 */
package com.zalnolio.cobradirectbill.models;

import java.util.Date;

public class CreditCard {
    private String Name;
    private String Number;
    private String Vcc;
    private Date ExpirationDate;
    private String BillingAddress;
    private String City;
    private String State;
    private String Zip;
    private String Country;

    /**
     * The assignments run in a different order from the parameters, but each value goes to its
     * matching field. The Date is kept by reference, so later changes to that Date object show
     * here.
     */
    public CreditCard(String name, String number, String vcc, Date expirationDate, String billingAddress, String city, String state, String zip, String country) {
        ExpirationDate = expirationDate;
        Name = name;
        Number = number;
        Vcc = vcc;
        BillingAddress = billingAddress;
        City = city;
        State = state;
        Zip = zip;
        Country = country;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public String getVcc() {
        return Vcc;
    }

    public void setVcc(String vcc) {
        Vcc = vcc;
    }

    public Date getExpirationDate() {
        return ExpirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        ExpirationDate = expirationDate;
    }

    public String getBillingAddress() {
        return BillingAddress;
    }

    public void setBillingAddress(String billingAddress) {
        BillingAddress = billingAddress;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getZip() {
        return Zip;
    }

    public void setZip(String zip) {
        Zip = zip;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }
}
