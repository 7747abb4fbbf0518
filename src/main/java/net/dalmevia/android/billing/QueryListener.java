/*
 * Pairs an inventory query's BillingResult with the Inventory it filled.
 */
package net.dalmevia.android.billing;

/** Receives the owned items found by an inventory query (inventory is null on failure). */
public interface QueryListener {
    void onQueryFinished(BillingResult result, Inventory inventory);
}
