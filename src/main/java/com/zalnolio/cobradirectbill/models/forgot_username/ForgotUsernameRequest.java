/*
 * Carries a forgot-username request made of an email, a registration code and an IsEmailValidated
 * flag; the IP address and base URL go to LoggedRequest. The fields have no accessors and take
 * their JSON key names from SerializedName.
 */
package com.zalnolio.cobradirectbill.models.forgot_username;

import com.google.gson.annotations.SerializedName;
import com.zalnolio.cobradirectbill.models.LoggedRequest;

public class ForgotUsernameRequest extends LoggedRequest {

    @SerializedName("Email")
    private String email;

    @SerializedName("RegistrationCode")
    private String registrationCode;

    @SerializedName("IsEmailValidated")
    private boolean isEmailValidated;

    public ForgotUsernameRequest(String email, String registrationCode, boolean isEmailValidated, String ipAddress, String baseUrl) {
        super(ipAddress, baseUrl);
        this.email = email;
        this.registrationCode = registrationCode;
        this.isEmailValidated = isEmailValidated;
    }
}
