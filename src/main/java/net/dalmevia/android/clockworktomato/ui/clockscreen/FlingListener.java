package net.dalmevia.android.clockworktomato.ui.clockscreen;

import android.view.GestureDetector;
import android.view.MotionEvent;

import net.dalmevia.android.clockworktomato.ui.activities.NavDrawerActivity;

final class FlingListener extends GestureDetector.SimpleOnGestureListener {

  final TasklistFragment fragment;

  FlingListener(final TasklistFragment f) {
    super();
    fragment = f;
  }
  
  @Override
  public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
    // Only rightward flings faster than 400 px/s count. Vertical speed must stay under half of
    // that: vx 600 with vy 299 opens the drawer, vy 300 does not.
    if ((velocityX > 400f)
      && (Math.abs(velocityY) < Math.abs(velocityX) / 2)) {
      // fling to right with vertical direction less than 0.5 horizontal
      // force the NavDrawer open
      final NavDrawerActivity nda = (NavDrawerActivity)fragment.getActivity();
      nda.openDrawer();
    }
    // Returning false leaves the fling for other handlers too.
    return false; // we don't consume the event
  }

}
