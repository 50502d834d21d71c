/*
 * Carries one registration lookup request (evidence value and name, registration code and customer
 * name), set once through the constructor and serialized by Gson under the capitalized keys given
 * in the annotations.
 */
package com.zalnolio.cobradirectbill.models.registration;

import com.google.gson.annotations.SerializedName;

public class RegistrationDetail {

    @SuppressWarnings("unused")
    @SerializedName("EvidenceValue")
    private String evidenceValue;

    @SuppressWarnings("unused")
    @SerializedName("EvidenceName")
    private String evidenceName;

    @SuppressWarnings("unused")
    @SerializedName("RegistrationCode")
    private String registrationCode;

    @SuppressWarnings("unused")
    @SerializedName("CustomerName")
    private String customerName;

    /**
     * No getters exist, so these values are read only reflectively, when the object is serialized.
     */
    public RegistrationDetail(String evidenceValue, String evidenceName, String registrationCode, String customerName) {
        this.evidenceValue = evidenceValue;
        this.evidenceName = evidenceName;
        this.registrationCode = registrationCode;
        this.customerName = customerName;
    }
}
