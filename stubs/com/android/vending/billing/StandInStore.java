/*
 * getPurchases fills only the SKU list; the real service also returns purchase data and signature
 * lists, which read as null here.
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for the app store's billing service (not served here). It answers unpaid: in-app
 * billing is supported, the user owns nothing and a buy is answered "billing unavailable" (3).
 * Only a test's own call to setOwned may make it report an item owned.
 */
public final class StandInStore implements IInAppBillingService {

    static final StandInStore INSTANCE = new StandInStore();

    private static final ArrayList<String> owned = new ArrayList<String>();

    private StandInStore() {
    }

    /** for tests only: makes the store report sku as owned (or not) */
    public static synchronized void setOwned(String sku, boolean isOwned) {
        owned.remove(sku);
        if (isOwned) owned.add(sku);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 3);
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
            String continuationToken) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned));
        return answer;
    }
}
