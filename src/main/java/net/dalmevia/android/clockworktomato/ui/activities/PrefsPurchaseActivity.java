/*
 * Offers to unlock the expansion pack by purchase, or to start a trial. onCreate creates and
 * starts a BillingHelper, binds both buttons to onClick, and hides the trial views unless the
 * license state is 0. The unlock button queries the inventory through the helper only when its
 * inventory state is 3, passing mInventoryListener for the result. Activity results are offered to
 * the helper's billing client first. onExpansionUnlocked records the purchase, returns RESULT_OK
 * and closes the given activity.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.clockworktomato.billing.BillingHelper;
import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.libs.logging.Logger;

public class PrefsPurchaseActivity extends ToolbarActivity implements View.OnClickListener {

    /**
     * Receives the inventory query result
     */
    net.dalmevia.android.billing.QueryListener mInventoryListener =
        new PurchaseQueryListener(this);

    /**
     * Receives the purchase result
     */
    net.dalmevia.android.billing.PurchaseCallback mPurchaseFinishedListener =
        new PurchaseFinishedListener(this);

    BillingHelper mBillingHelper = null;

    // Marks the expansion pack as unlocked and closes the activity
    static void onExpansionUnlocked(PrefsPurchaseActivity activity) {
        // Set before finish so that the caller receives RESULT_OK.
        activity.setResult(RESULT_OK);
        GlobalSettings.setExpPackPurchase(true);
        activity.finish();
    }

    @Override
    protected final int getLayoutResId() { return R.layout.activity_prefs_expansionpack; }

    @Override
    protected final int getToolbarId() { return -1; }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("handleActivityResult: %d, %d", requestCode, resultCode);
        // Results that the billing client does not consume fall through to the default handling.
        // mBillingHelper is created in onCreate, so it is set by the time this runs.
        if (!mBillingHelper.client.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_expansionpack_unlock:
                // Inventory state 3: ready to be queried
                if (mBillingHelper.mInventoryState != 3)  {
                    Logger.debug("Cannot query inventory");
                    BillingHelper.logInventoryError();
                }
                else {
                    Logger.debug("Querying");
                    mBillingHelper.queryInventory(
                        BillingHelper.getSkus(), mInventoryListener);
                }
                break;

            case R.id.bt_expansionpack_trial:
                // Trial license started
                GlobalSettings.writeTrialMarker();
                // Writes the trial marker first, then reports success and closes, the same way as
                // the purchase path.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debugIndented(1, "onCreate()");
        super.onCreate(savedInstanceState);

        mBillingHelper = new BillingHelper();
        // Start the billing helper
        try {
            // Any exception from start is only logged, so the screen still opens. Unlocking then
            // depends on the helper's inventory state.
            mBillingHelper.start(null);
        }
        catch (Exception e) {
            Logger.infoException(e, "@init G.services", e);
        }

        bindView(R.id.bt_expansionpack_unlock, this, null);
        bindView(R.id.bt_expansionpack_trial, this, null);

        // The trial is offered only while the license state is 0; any other state hides both the
        // button and its text.
        if (GlobalSettings.getLicenseState() != 0) {
            findViewById(R.id.bt_expansionpack_trial).setVisibility(View.GONE);
            findViewById(R.id.tv_expansionpack_trial).setVisibility(View.GONE);
        }
        Logger.debugIndented(-1, "(onC)");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Called after super.onDestroy and once per helper, since onCreate creates a new helper
        // for every instance.
        mBillingHelper.dispose();
    }
}
