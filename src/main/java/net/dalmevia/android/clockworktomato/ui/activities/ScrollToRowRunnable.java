/*
 * Smoothly scrolls the timer preferences scroll view so the row with the given id sits a fixed
 * margin below the visible top. It uses the offsets that RowPositionsUpdater stored in
 * collapsedRowIds.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.widget.ScrollView;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.libs.display.DensityUtils;
import net.dalmevia.android.libs.logging.Logger;

/**
 * Runnable to scroll to expanded row
 * */
final class ScrollToRowRunnable implements Runnable {

    final PrefsTimersActivity activity;

    final int rowId;

    ScrollToRowRunnable(PrefsTimersActivity activity, int rowId) {
        super();
        this.activity = activity;
        this.rowId = rowId;
    }

    @Override
    public void run() {
        // reset scroll view to the packed table heads
        ScrollView scrollView = activity.findViewById(R.id.prefsTimerScroll);
        if (scrollView != null) {
            int rowTop = -1;
            // Searches for rowId in the even slots of the id/offset pairs. If the id is absent,
            // rowTop stays -1 and the target becomes negative.
            for (int i = 0; i < PrefsTimersActivity.collapsedRowIds.length; i += 2) {
                if (PrefsTimersActivity.collapsedRowIds[i] == rowId) {
                    rowTop = PrefsTimersActivity.collapsedRowIds[i + 1];
                }
            }
            // The 84 dp margin is converted to pixels for the screen density and subtracted. For
            // example, with a density factor of 2 the margin is 168 px, and a row at 900 scrolls
            // to 732.
            int scrollBuffer =
                (int) DensityUtils.dpToPx(activity, 84.0F);
            int scrollPos = rowTop - scrollBuffer;
            scrollView.smoothScrollTo(0, scrollPos);
            Logger.debug("Scrolling to:%d", rowTop);
        }
    }
}
