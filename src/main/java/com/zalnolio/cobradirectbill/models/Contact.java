/*
 * Serializable contact details: name, phone, two Boolean flags, an Address and a communication
 * method name. The constructor sets only the address. Every other field starts null, including the
 * boxed Boolean flags, so callers that unbox them must check for null first.
 */
package com.zalnolio.cobradirectbill.models;

import java.io.Serializable;

public class Contact implements Serializable {
    private String FirstName;
    private String LastName;
    private String Phone;
    private Boolean IsTextEmail;
    private Boolean IsEmailBounced;
    private Address Address;
    private String CommunicationMethodName;

    /**
     * The Address is stored by reference, so later changes to that same Address object show
     * through this contact.
     */
    public Contact(Address address) {
        this.Address = address;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public Boolean getIsTextEmail() {
        return IsTextEmail;
    }

    public void setIsTextEmail(Boolean textEmail) {
        IsTextEmail = textEmail;
    }

    public Boolean getIsEmailBounced() {
        return IsEmailBounced;
    }

    public void setIsEmailBounced(Boolean emailBounced) {
        IsEmailBounced = emailBounced;
    }

    public Address getAddress() {
        return Address;
    }

    public void setAddress(Address address) {
        Address = address;
    }

    public String getCommunicationMethodName() {
        return CommunicationMethodName;
    }

    public void setCommunicationMethodName(String communicationMethodName) {
        CommunicationMethodName = communicationMethodName;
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
