/*
 * Holds the four values of a sign-up request, set once by the constructor and never read back in
 * Java. Gson writes them under the capitalised names given in SerializedName, with the
 * registration detail as a nested object.
 */
package com.zalnolio.cobradirectbill.models.registration;

import com.google.gson.annotations.SerializedName;

/**
 * Request body that signs a member up, with the details that were validated before.
 */
public class UserRegistration {

    /**
     * The unused warning is suppressed because only serialization reads these fields.
     */
    @SuppressWarnings("unused")
    @SerializedName("Email")
    private String email;

    @SuppressWarnings("unused")
    @SerializedName("Username")
    private String username;

    @SuppressWarnings("unused")
    @SerializedName("Password")
    private String password;

    @SuppressWarnings("unused")
    @SerializedName("RegistrationDetail")
    private RegistrationDetail registrationDetail;

    public UserRegistration(String email, String username, String password, RegistrationDetail registrationDetail) {
        this.email = email;
        this.username = username;
        this.password = password;
        this.registrationDetail = registrationDetail;
    }
}
