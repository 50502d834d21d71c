/*
 * Adds a registration-code validity flag to the shared result response, read from the JSON key
 * IsRegistrationCodeValid.
 */
package com.zalnolio.cobradirectbill.models.registration;

import com.google.gson.annotations.SerializedName;
import com.zalnolio.cobradirectbill.models.ResultResponse;

public class ValidateRegistrationCodeAndEvidenceResponse extends ResultResponse {

    /**
     * Primitive, so it stays false when the key is absent.
     */
    @SerializedName("IsRegistrationCodeValid")
    private boolean isRegistrationCodeValid;

    public boolean getIsRegistrationCodeValid () {
        return isRegistrationCodeValid;
    }
}
