/*
 * Called from startSetup when binding fails, otherwise from onServiceConnected.
 */
package net.dalmevia.android.billing;

/** Receives the end of the billing client's setup. */
public interface SetupListener {
    void onSetupFinished(BillingResult result);
}
