/*
 * Stub.asInterface here ignores the binder and always gives StandInStore; generated AIDL code
 * returns null for a null binder.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Stand-in for the app store's in-app billing service interface (the store's AIDL
 * com.android.vending.billing.IInAppBillingService, not served here): the calls the app's billing
 * client makes, answered by StandInStore, which sells nothing.
 */
public interface IInAppBillingService {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    /** Stand-in for the binder side: whatever the connection gives, the client talks to StandInStore. */
    final class Stub {
        private Stub() {
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            return StandInStore.INSTANCE;
        }
    }
}
