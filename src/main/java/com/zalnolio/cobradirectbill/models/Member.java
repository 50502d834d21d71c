/*
 * Identifies a member by a numeric id and a MemberType, both set at construction. An optional
 * other id, contact and client name stay null until their setters run.
 */
package com.zalnolio.cobradirectbill.models;

import com.zalnolio.cobradirectbill.enums.MemberType;

import java.io.Serializable;

public class Member implements Serializable {
    /**
     * The id has no setter, so it stays as passed to the constructor.
     */
    private int MemberId;
    /**
     * The field's name equals the enum's simple name; the accessors below spell the enum type
     * fully qualified.
     */
    private MemberType MemberType;
    private String OtherId;
    private Contact Contact;
    private String ClientName;

    public Member(int id, MemberType memberType) {
        MemberId = id;
        MemberType = memberType;
    }

    /**
     * This reads MemberId, though the getter is named getId.
     */
    public int getId() {
        return MemberId;
    }

    public com.zalnolio.cobradirectbill.enums.MemberType getMemberType() {
        return MemberType;
    }

    public void setMemberType(com.zalnolio.cobradirectbill.enums.MemberType memberType) {
        this.MemberType = memberType;
    }

    public String getOtherId() {
        return OtherId;
    }

    public void setOtherId(String otherId) {
        OtherId = otherId;
    }

    public Contact getContact() {
        return Contact;
    }

    public void setContact(Contact contact) {
        this.Contact = contact;
    }

    public String getClientName() { return ClientName; }

    public void setClientName(String clientName) { this.ClientName = clientName; }
}
