/*
 * Records each collapsible table header's offset from the top of the view tree into the activity's
 * shared collapsedRowIds array, which ScrollToRowRunnable later reads. The array holds pairs: a
 * view id at each even index and that row's offset at the next odd index.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.view.View;
import android.view.ViewParent;

import net.dalmevia.android.libs.logging.Logger;

/**
 * Runnable called at startup to update the vertical positions of each row of the
 * timer preferences activity
 */
final class RowPositionsUpdater implements Runnable {

  final PrefsTimersActivity activity;

  RowPositionsUpdater(PrefsTimersActivity activity) {
    super();
    this.activity = activity;
  }

  /**
   * getTop is relative only to the direct parent, so the offsets of the view and all its View
   * ancestors are summed. For example, a row at 40 inside a table at 300 under a root at 0 gives
   * 340. A missing view yields 0.
   */
  private int getRowTop(View view) {
    if (view == null) {
      return 0;
    }
    ViewParent viewParent = view.getParent();
    if (viewParent != null && (viewParent instanceof View)) {
      return view.getTop() + getRowTop((View) view.getParent());
    } else {
      return view.getTop();
    }
  }

  @Override
  public void run() {
    // Stepping by 2 visits only the id slots and overwrites the offset slot after each. The
    // offsets mean something only once layout has run.
    for (int i = 0; i < PrefsTimersActivity.collapsedRowIds.length; i += 2) {
      int rowId = PrefsTimersActivity.collapsedRowIds[i];
      int rowTop = getRowTop(activity.findViewById(rowId));
      /* Update rows vertical position into the collapsedRowIds array */
      PrefsTimersActivity.collapsedRowIds[i + 1] = rowTop;
      Logger.debug("Row TopPos #%d: %d", i, rowTop);
    }
  }
}
