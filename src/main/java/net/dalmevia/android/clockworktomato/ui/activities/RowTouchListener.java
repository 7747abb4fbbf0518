/*
 * Starts a short background color animation on a row when a finger goes down on it. It returns
 * false, so the touch is not consumed and the view's own click handling still runs.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.clockworktomato.animation.BackgroundColorAnimation;

/**
 * Touch listener fired when touching on the PreferenceActivity main views
 */
final class RowTouchListener implements View.OnTouchListener {

  final PrefsTimersActivity activity;

  RowTouchListener(PrefsTimersActivity activity) {
    super();
    this.activity = activity;
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouch(View view, MotionEvent ev) {
    // ACTION_MASK keeps only the action code and drops the pointer index bits.
    final int action = ev.getAction() & MotionEvent.ACTION_MASK;
    int id = view.getId();
    if (action == MotionEvent.ACTION_DOWN) {
      BackgroundColorAnimation bga = null;
      // Ordinary rows animate to this default end color. The five table header rows end on the
      // activity's headerColor instead. Every row starts from the same fixed color, with 350
      // passed as the animation's last argument.
      int to = 0x00FF8400;
      switch (id) {
      case R.id.prefsTimerRowCollapsedPom:
      case R.id.prefsTimerRowCollapsedBreak:
      case R.id.prefsTimerRowCollapsedLongBreak:
      case R.id.prefsTimerRowCollapsedExtendedTimer:
      case R.id.prefsTimerRowCollapsedPreEndSegment:
        to = activity.headerColor;
        break;
      default:
        break;
      }
      int from = 0x50FF8400;
      bga = new BackgroundColorAnimation(view, from, to, 350);
      view.startAnimation(bga);
    }
    return false;

  }

}
