/*
 * Stand-in for ApiException of Google Play services (play-services-base), absent from the 8.4.0 generation of
 * this build: a failed call with its status code and message.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return getMessage();
    }
}
