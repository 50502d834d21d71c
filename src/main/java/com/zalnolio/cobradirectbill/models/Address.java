/*
 * Serializable holder for a postal address: two street lines, city, state or province, and postal
 * code, read and written through plain getters and setters.
 */
package com.zalnolio.cobradirectbill.models;

import java.io.Serializable;

/**
 * The class declares no constructor, so the implicit no-argument one is the only one. Every field
 * starts null until a setter assigns it.
 */
public class Address implements Serializable {

    private String StateOrProvince;
    private String PostalCode;
    private String AddressLine1;
    private String AddressLine2;
    private String City;


    public String getStateOrProvince() {
        return StateOrProvince;
    }

    public void setStateOrProvince(String stateOrProvince) {
        this.StateOrProvince = stateOrProvince;
    }

    public String getPostalCode() {
        return PostalCode;
    }

    public void setPostalCode(String postalCode) {
        this.PostalCode = postalCode;
    }

    public String getAddressLine1() {
        return AddressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.AddressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return AddressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.AddressLine2 = addressLine2;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        this.City = city;
    }
}
