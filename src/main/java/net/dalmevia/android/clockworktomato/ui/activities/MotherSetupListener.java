/*
 * Reacts to the result of billing setup. Only response code 3 changes anything: it clears the
 * stored purchase flag and disables the task controls. Every other code, success included, is
 * ignored here.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.libs.logging.Logger;
import net.dalmevia.android.billing.BillingResult;
import net.dalmevia.android.billing.SetupListener;

final class MotherSetupListener implements SetupListener {
    final MotherActivity activity;

    MotherSetupListener(MotherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSetupFinished(BillingResult result) {
        Logger.debug("iab res");
        // 3: billing unavailable
        if (result.responseCode == 3) {
            GlobalSettings.setExpPackPurchase(false);
            MotherActivity.setTaskControlsEnabled(activity, false);
            Logger.debug("No billing service available.");
        }
    }
}
