/*
 * Carries a member id and type with a reference date and an expanded date for a premiums request.
 * The no-argument constructor leaves the id at 0 and the rest null for setters to fill, while the
 * other sets all four.
 */
package com.zalnolio.cobradirectbill.models;

import com.zalnolio.cobradirectbill.enums.MemberType;

import java.util.Date;

public class PaymentPremiumsRequest {

    public PaymentPremiumsRequest() {
    }

    public PaymentPremiumsRequest(int memberId, com.zalnolio.cobradirectbill.enums.MemberType memberType, Date referenceDate, Date expandedDate) {
        MemberId = memberId;
        MemberType = memberType;
        ReferenceDate = referenceDate;
        ExpandedDate = expandedDate;
    }

    /**
     * The fields are declared after the constructors; with no initializers, this order has no
     * effect.
     */
    private int MemberId;
    /**
     * The type is fully qualified because the field shares the enum's simple name.
     */
    private com.zalnolio.cobradirectbill.enums.MemberType MemberType;
    private Date ReferenceDate;
    private Date ExpandedDate;

    public int getMemberId() {
        return MemberId;
    }

    public void setMemberId(int memberId) {
        MemberId = memberId;
    }

    public com.zalnolio.cobradirectbill.enums.MemberType getMemberType() {
        return MemberType;
    }

    public void setMemberType(com.zalnolio.cobradirectbill.enums.MemberType memberType) {
        MemberType = memberType;
    }

    public Date getReferenceDate() {
        return ReferenceDate;
    }

    public void setReferenceDate(Date referenceDate) {
        ReferenceDate = referenceDate;
    }

    public Date getExpandedDate() {
        return ExpandedDate;
    }

    public void setExpandedDate(Date expandedDate) {
        ExpandedDate = expandedDate;
    }
}
