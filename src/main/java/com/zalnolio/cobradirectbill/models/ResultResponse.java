package com.zalnolio.cobradirectbill.models;

import com.google.gson.annotations.SerializedName;

public class ResultResponse {
    /**
     * Gson fills these from the keys IsSuccess and Message; with no setters, a missing key leaves
     * false or null.
     */
    @SerializedName("IsSuccess")
    private boolean isSuccess;
    @SerializedName("Message")
    private String message;

    /**
     * Checks if the successful result was returned.
     *
     * @return result of API call
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * Returns the result message.
     *
     * @return result message
     */
    public String getMessage() {
        return message;
    }
}
