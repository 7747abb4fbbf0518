/*
 * Holds the SKUs found by InAppBillingClient.queryPurchases in a set, so duplicates count once.
 */
package net.dalmevia.android.billing;

import java.util.HashSet;
import java.util.Set;

/** The items the user owns, as reported by the store. */
public final class Inventory {
    final Set<String> purchases = new HashSet<String>();

    public boolean hasPurchase(String sku) {
        return purchases.contains(sku);
    }
}
