/*
 * Wraps the member id for a payment history request, with a getter and setter.
 */
package com.zalnolio.cobradirectbill.models;

public class PaymentHistoryRequest {
    private int MemberId;

    public PaymentHistoryRequest(int memberId) {
        MemberId = memberId;
    }

    public int getMemberId() {
        return MemberId;
    }

    public void setMemberId(int memberId) {
        MemberId = memberId;
    }
}
