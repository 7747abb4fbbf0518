/*
 * Holds only the productId read from the store's purchase JSON.
 */
package net.dalmevia.android.billing;

/** One purchase returned by the store. */
public final class PurchaseRecord {
    public final String sku;

    public PurchaseRecord(String sku) {
        this.sku = sku;
    }
}
