/*
 * Unlike the library's Status, there is no getStatusCode: the code is seen only through isSuccess.
 */
package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' Status (not served here): a status code (0 = success, as in Play
 * services' CommonStatusCodes) and its message.
 */
public final class Status implements Result {
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
