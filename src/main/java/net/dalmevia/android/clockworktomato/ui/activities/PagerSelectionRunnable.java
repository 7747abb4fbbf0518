/*
 * Recounts the pages and notifies the adapter, then moves the pager back to pageIndex, or to the
 * latest page when that index is no longer valid.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

final class PagerSelectionRunnable implements Runnable {
  final MotherActivity activity;

  PagerSelectionRunnable(MotherActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    activity.pageChangeListener.refreshPageCount();
    activity.pagerAdapter.notifyDataSetChanged();

    // With 5 pages, index 4 is kept, while 5 or -1 leads to the latest page.
    if (activity.pageIndex < activity.pagerAdapter.pageCount && activity.pageIndex >= 0) {
      // false switches pages without the smooth-scroll animation.
      activity.pager.setCurrentItem(activity.pageIndex, false);
    } else {
      activity.pageChangeListener.goToLatestPage();
    }
  }
}
