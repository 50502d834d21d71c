/*
 * Carries a forgot-password request made of a username, a registration code and a validation flag,
 * plus the IP address and base URL passed up to LoggedRequest. The fields have no accessors, and
 * their JSON keys come from the SerializedName annotations.
 */
package com.zalnolio.cobradirectbill.models.forgot_password;

import com.google.gson.annotations.SerializedName;
import com.zalnolio.cobradirectbill.models.LoggedRequest;

public class ForgotPasswordRequest extends LoggedRequest {

    @SerializedName("Username")
    private String username;

    @SerializedName("RegistrationCode")
    private String registrationCode;

    @SerializedName("IsValidatingOnUserName")
    private boolean isValidatingOnUserName;

    public ForgotPasswordRequest(String username, String registrationCode, boolean isValidatingOnUserName, String ipAddress, String baseUrl) {
        super(ipAddress, baseUrl);
        this.username = username;
        this.registrationCode = registrationCode;
        this.isValidatingOnUserName = isValidatingOnUserName;
    }
}
