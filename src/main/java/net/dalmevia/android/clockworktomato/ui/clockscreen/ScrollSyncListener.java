/*
 * Shows or hides the floating button of a TasklistFragment as its list scrolls. It calls
 * floatingButton.onScroll with -1, 0 or 1 only when the direction or the button's visibility
 * changes. lastDirection keeps the last value that was sent.
 */
package net.dalmevia.android.clockworktomato.ui.clockscreen;

import android.support.v7.widget.RecyclerView;

final class ScrollSyncListener extends RecyclerView.OnScrollListener {

  final TasklistFragment fragment;

  ScrollSyncListener(final TasklistFragment f) {
    super();
    fragment = f;
  }

  int lastDirection = 0;

  @Override
  public final void onScrollStateChanged(final RecyclerView rv, final int scrollState) {
    super.onScrollStateChanged(rv, scrollState);
    // Extent equals range when the whole list fits on screen, and a mismatch with the button's
    // visibility sends onScroll(-1).
    final boolean contentIsShort =
      fragment.recyclerView.getVerticalScrollExtent() == fragment.recyclerView.getVerticalScrollRange();
    if (contentIsShort != fragment.floatingButton.isVisible()) {
      lastDirection = -1;
      fragment.floatingButton.onScroll(-1);
    }
  }

  @Override
  public final void onScrolled(final RecyclerView rv, final int dx, final int dy) {
    super.onScrolled(rv, dx, dy);
    // Clamps dy to the range -1..1, so 15 gives 1, -8 gives -1, and 0, 1 and -1 stay unchanged.
    final int direction = dy > 1 ? 1 : dy < -1 ? -1 : dy;
    final boolean scrollingUp = direction == -1;
    if (lastDirection != direction || fragment.floatingButton.isVisible() != scrollingUp) {
      lastDirection = direction;
      fragment.floatingButton.onScroll(direction);
    }
  }

}
