/*
 * Wraps InAppBillingClient for the app. start creates the client and begins setup with this object
 * as the listener. onSetupFinished records the outcome in mInventoryState and replays any query
 * that arrived in the meantime. queryInventory either defers the query, fails at once or asks the
 * client for purchases, and dispose returns everything to the not-started state.
 */
package net.dalmevia.android.clockworktomato.billing;

import android.widget.Toast;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.billing.BillingResult;
import net.dalmevia.android.billing.InAppBillingClient;
import net.dalmevia.android.billing.Inventory;
import net.dalmevia.android.billing.QueryListener;
import net.dalmevia.android.billing.SetupListener;
import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.libs.logging.Logger;

import java.util.Collections;
import java.util.List;

/**
 * The app's side of in-app billing: starts the billing client, asks which items the user owns
 * and names the expansion pack item.
 */
public final class BillingHelper implements SetupListener {

    /** the expansion pack's item id in the store */
    private static final String SKU_EXPANSION_PACK = "expansion_pack";

    public InAppBillingClient client;
    /** 0 not started, 1 setup running, 2 setup failed, 3 ready to be queried */
    public int mInventoryState = 0;

    private SetupListener setupListener;
    /**
     * Only one query is held during setup; a later one replaces the earlier one, whose listener is
     * then never called.
     */
    private List<String> pendingSkus;
    private QueryListener pendingListener;

    public BillingHelper() {
    }

    public static String getSku() {
        return SKU_EXPANSION_PACK;
    }

    public static List<String> getSkus() {
        return Collections.singletonList(SKU_EXPANSION_PACK);
    }

    public static void logInventoryError() {
        Logger.warn("In-app billing is not ready: the inventory cannot be queried");
    }

    /** tells the user that the store did not complete the purchase */
    public static void onBillingFailed() {
        Toast.makeText(AppData.getContext(), R.string.billing_unavailable, Toast.LENGTH_LONG).show();
    }

    /** starts the billing client; listener (may be null) hears the end of the setup */
    public void start(SetupListener listener) {
        setupListener = listener;
        // The state is set before startSetup, so a query made from here on waits instead of
        // failing.
        mInventoryState = 1;
        client = new InAppBillingClient(AppData.getContext());
        client.startSetup(this);
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        Logger.debug("Billing setup finished: %s", result.message);
        // The state leaves 1 before the replay below, otherwise the replayed query would just be
        // stored as pending again.
        mInventoryState = result.isFailure() ? 2 : 3;
        if (setupListener != null) {
            setupListener.onSetupFinished(result);
        }
        if (pendingListener != null) {
            // The pending listener is cleared before the replay, so it is handed over exactly
            // once.
            QueryListener listener = pendingListener;
            pendingListener = null;
            queryInventory(pendingSkus, listener);
        }
    }

    /** asks which of skus the user owns; a query made during the setup runs once it ends */
    public void queryInventory(List<String> skus, QueryListener listener) {
        if (mInventoryState == 1) {
            pendingSkus = skus;
            pendingListener = listener;
            return;
        }
        if (mInventoryState != 3) {
            // This covers state 0 (never started or disposed) and state 2 (setup failed): the
            // listener at once gets code 3 and a null inventory.
            listener.onQueryFinished(new BillingResult(3, "Billing is not set up."), null);
            return;
        }
        Inventory inventory = new Inventory();
        BillingResult result = client.queryPurchases(skus, inventory);
        // The inventory is passed only on success; a failed query passes null along with the
        // result.
        listener.onQueryFinished(result, result.isFailure() ? null : inventory);
    }

    public void dispose() {
        // Returning to 0 makes later queries fail at once until start runs again.
        mInventoryState = 0;
        pendingListener = null;
        if (client != null) {
            client.dispose();
            client = null;
        }
    }
}
