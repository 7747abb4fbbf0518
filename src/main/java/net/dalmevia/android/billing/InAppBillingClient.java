/*
 * Binds to the store's billing service and reports results through listener callbacks. startSetup
 * binds. onServiceConnected checks in-app support, records subscription support, sets setupDone
 * and tells the SetupListener. Only after a successful setup may queryPurchases and
 * handleActivityResult run: checkSetupDone throws before that, and checkNotDisposed throws once
 * dispose has unbound the service. handleActivityResult turns the store's purchase intent into a
 * BillingResult and an optional PurchaseRecord for purchaseListener, and clears the async flag
 * that flagStartAsync sets.
 */
package net.dalmevia.android.billing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import net.dalmevia.android.libs.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Client of the app store's in-app billing service (API version 3): binds to the service, checks
 * that in-app items are supported, lists the owned items and ends the purchase flow that
 * PurchaseQueryListener starts.
 */
public final class InAppBillingClient implements ServiceConnection {

    /**
     * Holds the application context, so the binding is not tied to the lifetime of the caller's
     * activity.
     */
    public final Context context;
    /**
     * Null until the service connects, and again after a disconnect or dispose.
     */
    public IInAppBillingService service;
    public boolean subscriptionsSupported;
    /**
     * handleActivityResult claims only results carrying this code, so it must match the code used
     * to launch the purchase.
     */
    public int requestCode;
    /**
     * May be null; the purchase result is then dropped.
     */
    public PurchaseCallback purchaseListener;
    public String purchasingItemType;

    /**
     * setupDone gates every store call, disposed is permanent, bound records whether unbindService
     * is owed, and asyncInProgress allows one flow at a time.
     */
    private boolean setupDone, disposed, bound, asyncInProgress;
    /**
     * Names the operation holding the async flag, only for the error message; empty when none
     * holds it.
     */
    private String asyncOperation = "";
    /**
     * Kept until onServiceConnected reports to it.
     */
    private SetupListener setupListener;

    public InAppBillingClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** binds to the store's billing service; the listener hears the outcome */
    public void startSetup(SetupListener listener) {
        checkNotDisposed();
        // Setup runs at most once per client; a second call after success throws.
        if (setupDone) throw new IllegalStateException("IAB helper is already set up.");
        setupListener = listener;
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Restricting the intent to the store package makes the bind explicit, so no other app's
        // service can answer it.
        serviceIntent.setPackage("com.android.vending");
        // bindService returns false when nothing matches; the listener then hears code 3 at once,
        // otherwise later from onServiceConnected.
        bound = context.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
        if (!bound) {
            listener.onSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // A connection arriving after dispose is ignored, and no listener fires.
        if (disposed) return;
        logDebug("Billing service connected.");
        service = IInAppBillingService.Stub.asInterface(binder);
        String packageName = context.getPackageName();
        try {
            // Version 3, item type "inapp"; any nonzero answer ends setup with setupDone still
            // false.
            int response = service.isBillingSupported(3, packageName, "inapp");
            if (response != 0) {
                setupListener.onSetupFinished(new BillingResult(response, "Error checking for billing v3 support."));
                return;
            }
            // Subscription support is only recorded: a failure here does not fail setup.
            subscriptionsSupported = service.isBillingSupported(3, packageName, "subs") == 0;
            setupDone = true;
        } catch (RemoteException e) {
            // -1001 is the client's own code for a failed remote call; setupDone stays false.
            setupListener.onSetupFinished(new BillingResult(-1001, "RemoteException while setting up in-app billing."));
            return;
        }
        // Reached only after setupDone was set.
        setupListener.onSetupFinished(new BillingResult(0, "Setup successful."));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        logDebug("Billing service disconnected.");
        // setupDone stays true, so later calls pass checkSetupDone but meet a null service.
        service = null;
    }

    /** lists the owned in-app items among skus into inventory */
    public BillingResult queryPurchases(List<String> skus, Inventory inventory) {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        try {
            // The last argument is the continuation token: null asks from the first page, and no
            // later page is fetched here.
            Bundle ownedItems = service.getPurchases(3, context.getPackageName(), "inapp", null);
            // A bundle without RESPONSE_CODE counts as success.
            int response = getResponseCodeFromBundle(ownedItems);
            if (response != 0) {
                return new BillingResult(response, "Error refreshing inventory (querying owned items).");
            }
            ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            if (ownedSkus != null) {
                for (String sku : ownedSkus) {
                    // Owned items outside skus are ignored. With owned [a, b] and skus [b, c], b
                    // is added. The set is not cleared first, so earlier entries stay.
                    if (skus.contains(sku)) inventory.purchases.add(sku);
                }
            }
        } catch (RemoteException e) {
            return new BillingResult(-1001, "Remote exception while refreshing inventory.");
        }
        return new BillingResult(0, "Inventory refresh successful.");
    }

    /** ends the purchase flow started with requestCode; false when the result is not ours */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false before the disposed and setup checks, so a result meant for someone else
        // never throws.
        if (requestCode != this.requestCode) return false;
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        // The flag is cleared whatever the outcome, so the next flagStartAsync succeeds.
        flagEndAsync();
        BillingResult result;
        PurchaseRecord purchase = null;
        if (data == null) {
            logError("Null data in IAB activity result.");
            result = new BillingResult(-1002, "Null data in IAB result");
        } else {
            // Missing extras or a missing code count as 0.
            int responseCode = getResponseCodeFromBundle(data.getExtras());
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            // The RESULT_OK branches come first, so RESULT_CANCELED gives -1005 whatever
            // RESPONSE_CODE says, and any other result code gives -1006.
            if (resultCode == Activity.RESULT_OK && responseCode == 0) {
                if (purchaseData == null) {
                    result = new BillingResult(-1008, "IAB returned null purchaseData");
                } else {
                    try {
                        // Only productId is kept; a missing field or malformed JSON throws
                        // JSONException, giving -1002.
                        purchase = new PurchaseRecord(new JSONObject(purchaseData).getString("productId"));
                        result = new BillingResult(0, "Success");
                    } catch (JSONException e) {
                        logError("Failed to parse purchase data.");
                        result = new BillingResult(-1002, "Failed to parse purchase data.");
                    }
                }
            } else if (resultCode == Activity.RESULT_OK) {
                result = new BillingResult(responseCode, "Problem purchasing item.");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                result = new BillingResult(-1005, "User canceled.");
            } else {
                result = new BillingResult(-1006, "Unknown purchase response.");
            }
        }
        // purchase is non-null only in the success branch.
        if (purchaseListener != null) purchaseListener.onPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Can be called again: bound keeps unbindService to a single call, and the setup listener is
     * not told.
     */
    public void dispose() {
        setupDone = false;
        if (bound) {
            context.unbindService(this);
            bound = false;
        }
        disposed = true;
        service = null;
        purchaseListener = null;
    }

    public void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    public void checkSetupDone(String operation) {
        if (!setupDone) {
            logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Throws while another operation holds the flag; handleActivityResult is what releases it.
     */
    public void flagStartAsync(String operation) {
        if (asyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation(" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
    }

    public void flagEndAsync() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    /** the RESPONSE_CODE of a store answer; a missing code means success */
    public int getResponseCodeFromBundle(Bundle b) {
        // A null bundle gives 0, like a missing code.
        Object o = b == null ? null : b.get("RESPONSE_CODE");
        if (o == null) return 0;
        if (o instanceof Integer) return ((Integer) o).intValue();
        // A Long code is narrowed to int by the cast.
        if (o instanceof Long) return (int) ((Long) o).longValue();
        // Other types throw; callers catch only RemoteException or JSONException, so this
        // propagates.
        throw new RuntimeException("Unexpected type for bundle response code: " + o.getClass().getName());
    }

    public static String getResponseDesc(int code) {
        // Splits into nine entries, so index equals code. 7 gives "7:Item Already Owned", while 9
        // or -1005 gives "<code>:Unknown error". The array is rebuilt on every call.
        String[] descs = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        if (code >= 0 && code < descs.length) return descs[code];
        return code + ":Unknown error";
    }

    public void logDebug(String msg) {
        Logger.debug("%s", msg);
    }

    public void logError(String msg) {
        Logger.error("In-app billing error: %s", msg);
    }
}
