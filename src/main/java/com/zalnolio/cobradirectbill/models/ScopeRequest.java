/*
 * Carries a cancel URI as a string, which Gson serializes under the JSON key cancel_uri.
 */
package com.zalnolio.cobradirectbill.models;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

public class ScopeRequest {

    @SerializedName("cancel_uri")
    private String cancelUri;

    /**
     * Converts the Uri with toString when the object is built; a null Uri throws
     * NullPointerException.
     */
    public ScopeRequest(Uri cancelUri) {
        this.cancelUri = cancelUri.toString();
    }

}
