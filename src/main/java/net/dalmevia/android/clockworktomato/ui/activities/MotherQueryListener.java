/*
 * Handles the end of a billing inventory query. On success it stores in GlobalSettings whether
 * BillingHelper's SKU is among the purchases. In both outcomes it then enables or disables the
 * activity's task controls from the stored flag.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import net.dalmevia.android.clockworktomato.billing.BillingHelper;
import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.libs.logging.Logger;
import net.dalmevia.android.billing.BillingResult;
import net.dalmevia.android.billing.Inventory;
import net.dalmevia.android.billing.QueryListener;

final class MotherQueryListener implements QueryListener {
    final MotherActivity activity;

    MotherQueryListener(MotherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onQueryFinished(BillingResult result, Inventory inventory) {
        Logger.debug("Query finished, getting result");
        // A null inventory is handled the same way as a failed result.
        if (result.isFailure() || (inventory == null)) {
            Logger.debug("Query error %d, %s", result.responseCode, result.message);
            // On failure the stored flag is left as it was, so an earlier recorded purchase still
            // enables the controls.
            MotherActivity.setTaskControlsEnabled(activity, GlobalSettings.isExpPackPurchased());
        } else {
            final boolean pur = inventory.hasPurchase(BillingHelper.getSku());
            Logger.debug("result:" + pur);

            GlobalSettings.setExpPackPurchase(pur);
            MotherActivity.setTaskControlsEnabled(activity, GlobalSettings.isExpPackPurchased());
        }
    }
}
