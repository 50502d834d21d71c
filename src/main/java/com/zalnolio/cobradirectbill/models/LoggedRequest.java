/*
 * Captures a request's client IP address and base URL. Gson writes them under the keys IPAddress
 * and BaseUrl, not the Java field names, and there are no getters.
 */
package com.zalnolio.cobradirectbill.models;

import com.google.gson.annotations.SerializedName;

public class LoggedRequest {

    @SerializedName("IPAddress")
    private String ipAddress;

    @SerializedName("BaseUrl")
    private String baseUrl;

    public LoggedRequest(String ipAddress, String baseUrl) {
        this.ipAddress = ipAddress;
        this.baseUrl = baseUrl;
    }

}
