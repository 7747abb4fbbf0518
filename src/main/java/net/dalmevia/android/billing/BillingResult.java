/*
 * Pairs a response code with a message that has the code's description appended; isFailure treats
 * every nonzero code, positive or negative, as a failure.
 */
package net.dalmevia.android.billing;

/**
 * The outcome of a billing operation: the store's response code (0 is success, negative codes are
 * the client's own errors) and a message.
 */
public final class BillingResult {
    public final int responseCode;
    public final String message;

    public BillingResult(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message + " (response: " + InAppBillingClient.getResponseDesc(responseCode) + ")";
    }

    public boolean isFailure() {
        return responseCode != 0;
    }
}
