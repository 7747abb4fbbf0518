package net.dalmevia.android.clockworktomato.ui.activities;

import android.support.v7.widget.dm;
import android.view.MenuItem;

/**
 * Menu listener that ignores every item and always returns false.
 */
final class MotherNoOpMenuListener implements dm {
  final MotherActivity activity;

  MotherNoOpMenuListener(MotherActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean a(MenuItem menuItem) {
    return false;
  }
}
