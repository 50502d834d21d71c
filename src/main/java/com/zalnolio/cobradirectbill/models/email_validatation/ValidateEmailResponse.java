/*
 * Adds one flag to ResultResponse, read from the JSON key IsMaxAttempt and exposed read-only; if
 * the key is absent it stays false.
 */
package com.zalnolio.cobradirectbill.models.email_validatation;

import com.google.gson.annotations.SerializedName;
import com.zalnolio.cobradirectbill.models.ResultResponse;

public class ValidateEmailResponse extends ResultResponse {

    @SerializedName("IsMaxAttempt")
    private boolean isMaxAttempt;

    public boolean isMaxAttempt() {
        return isMaxAttempt;
    }
}
