/*
 * Collects a member's id, member type, mailing address, phone, email and communication settings
 * for an update, with each field set by its own setter. There is only the implicit no-arg
 * constructor. MemberId therefore starts at 0, and every other field starts null until it is set.
 */
package com.zalnolio.cobradirectbill.models;

import com.zalnolio.cobradirectbill.enums.MemberType;

public class UpdateMemberRequest {
    /**
     * Primitive int, so an id that was never set reads as 0 rather than null.
     */
    private int MemberId;
    /**
     * Named the same as its enum type. Inside this class, a qualified name such as MemberType.x
     * resolves to this field rather than to the enum.
     */
    private MemberType MemberType;
    private String Address1;
    private String Address2;
    private String City;
    private String State;
    private String PostalCode;
    private String Phone;
    private String Email;
    /**
     * Boxed Boolean, so null marks a flag that was never set, which is different from false.
     */
    private Boolean IsTextEmail;
    private String CommunicationMethodName;
    /**
     * Boxed like IsTextEmail, so it has three states: true, false and unset.
     */
    private Boolean IsEmailBounced;

    public int getMemberId() {
        return MemberId;
    }

    public void setMemberId(int memberId) {
        MemberId = memberId;
    }

    public MemberType getMemberType() {
        return MemberType;
    }

    public void setMemberType(MemberType memberType) {
        MemberType = memberType;
    }

    public String getAddress1() {
        return Address1;
    }

    public void setAddress1(String address1) {
        Address1 = address1;
    }

    public String getAddress2() {
        return Address2;
    }

    public void setAddress2(String address2) {
        Address2 = address2;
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

    public String getPostalCode() {
        return PostalCode;
    }

    public void setPostalCode(String postalCode) {
        PostalCode = postalCode;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public Boolean getIsTextEmail() {
        return IsTextEmail;
    }

    public void setIsTextEmail(Boolean textEmail) {
        IsTextEmail = textEmail;
    }

    public String getCommunicationMethodName() {
        return CommunicationMethodName;
    }

    public void setCommunicationMethodName(String communicationMethodName) {
        CommunicationMethodName = communicationMethodName;
    }

    public Boolean getIsEmailBounced() {
        return IsEmailBounced;
    }

    public void setIsEmailBounced(Boolean emailBounced) {
        IsEmailBounced = emailBounced;
    }
}
