package net.dalmevia.android.clockworktomato.ui.activities;

final class PagerSelectionRunnable implements Runnable {
  final MotherActivity activity;

  PagerSelectionRunnable(MotherActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    // Pages are refreshed before the bounds check, because pageCount can change.
    activity.pagerAdapter.refreshPages();

    if (activity.currentPage < activity.pagerAdapter.pageCount && activity.currentPage >= 0) {
      activity.pager.selectPage(activity.currentPage, false);
    } else {
      // An out-of-range page, including a negative one, falls back to the clock screen.
      activity.clockPages.showClockScreen();
    }
  }
}
