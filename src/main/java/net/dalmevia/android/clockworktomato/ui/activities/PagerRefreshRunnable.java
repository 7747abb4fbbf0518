/*
 * Can be run from any thread. It hands a PagerRefreshUiRunnable to runOnUiThread, which runs it at
 * once if already on the UI thread and posts it otherwise.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import net.dalmevia.android.libs.logging.Logger;

final class PagerRefreshRunnable implements Runnable {
    final MotherActivity activity;

    PagerRefreshRunnable(MotherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Logger.debug("mPagerAdapterRefresher runnable");
        activity.runOnUiThread(new PagerRefreshUiRunnable(this));
    }
}
