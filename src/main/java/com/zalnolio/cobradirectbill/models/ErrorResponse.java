/*
 * Carries a single error message string through one getter and setter.
 */
package com.zalnolio.cobradirectbill.models;

public class ErrorResponse {
    private String Error;

    public String getError() { return Error; }

    public void setError(String error) { Error = error; }
}
