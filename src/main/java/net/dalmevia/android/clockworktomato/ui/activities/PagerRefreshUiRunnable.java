/*
 * Runs on the UI thread and calls refreshAllPages on the activity held by its
 * PagerRefreshRunnable.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import net.dalmevia.android.libs.logging.Logger;

final class PagerRefreshUiRunnable implements Runnable {
    final PagerRefreshRunnable refresher;

    PagerRefreshUiRunnable(PagerRefreshRunnable refresher) {
        this.refresher = refresher;
    }

    @Override
    public final void run() {
        // The +1 and -1 indents bracket the log lines written during the refresh.
        Logger.debugIndented(1, "mPagerAdapterRefresher runnable On-UI-Thread");
        // refreshAllPages also refreshes the page count (PagerSelectionRunnable)
        refresher.activity.refreshAllPages();
        Logger.debugIndented(-1, "(mPagerAdapterRefresher runnable On-UI-Thread)");
    }
}
