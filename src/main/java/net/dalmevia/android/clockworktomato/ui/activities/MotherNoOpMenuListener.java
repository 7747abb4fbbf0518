/*
 * A popup menu listener that ignores every item and reports it as unhandled; the activity it holds
 * is not used.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

final class MotherNoOpMenuListener implements PopupMenu.OnMenuItemClickListener {
  final MotherActivity activity;

  MotherNoOpMenuListener(MotherActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem menuItem) {
    return false;
  }
}
