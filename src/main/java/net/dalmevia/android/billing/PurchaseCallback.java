/*
 * Called by InAppBillingClient.handleActivityResult once for each result it claims.
 */
package net.dalmevia.android.billing;

/** Receives the end of a purchase flow (purchase is null on failure). */
public interface PurchaseCallback {
    void onPurchaseFinished(BillingResult result, PurchaseRecord purchase);
}
