/*
 * Maps the result of a card payment through Gson into four public String fields and derives one
 * success answer from them.
 */
package com.zalnolio.cobradirectbill.models.payments;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentBankCardResponse implements Serializable {
    private static final String APPROVAL_INDICATOR_SUCCESS = "A";

    @SerializedName("ApprovalIndicator")
    public String approvalIndicator;
    @SerializedName("Disposition")
    public String disposition;
    @SerializedName("ResponseCode")
    public String responseCode;
    @SerializedName("ResponseMessage")
    public String responseMessage;

    /**
     * Compares from the constant, so a null or missing ApprovalIndicator gives false. The match is
     * exact and case-sensitive: only "A" counts, and "a" does not.
     */
    public boolean isSuccess() {
        return APPROVAL_INDICATOR_SUCCESS.equals(approvalIndicator);
    }
}
