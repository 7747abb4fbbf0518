/*
 * Sizes the icon grid after layout. It fits as many 50 dp columns as the width allows and sets the
 * height to one measured item times the rows needed, so all icons show without the grid scrolling.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import net.dalmevia.android.libs.display.DensityUtils;

/**
 * Sizes the icon grid: columns from its width, height from its row count.
 */
final class ProfileGridPostRunnable implements Runnable {
  final PrefsProfileSettingsActivity activity;

  ProfileGridPostRunnable(PrefsProfileSettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    GridView gridView = activity.iconGrid;
    ListAdapter listAdapter = gridView.getAdapter();
    if (listAdapter == null) {
      return;
    }
    int totalItems = listAdapter.getCount();
    int iconSize = (int) DensityUtils.dpToPx(activity, 50.0F);
    int numColumns = gridView.getWidth() / iconSize;
    // Before layout the width can be 0 or narrower than one icon, which gives no columns, so
    // nothing changes.
    if (numColumns == 0) {
      return;
    }
    gridView.setNumColumns(numColumns);

    View iconView = listAdapter.getView(0, null, gridView);
    // Measuring with unspecified specs gives the icon's natural height.
    iconView.measure(0, 0);
    int itemHeight = iconView.getMeasuredHeight();
    totalItems--;
    // Decrementing first rounds up: 10 icons in 4 columns give 9 / 4 + 1 = 3 rows, and 8 icons
    // give 7 / 4 + 1 = 2.
    int lines = totalItems / numColumns + 1;
    int totalHeight = itemHeight * lines;

    ViewGroup.LayoutParams params = gridView.getLayoutParams();
    params.height = totalHeight;
    gridView.setLayoutParams(params);
  }
}
