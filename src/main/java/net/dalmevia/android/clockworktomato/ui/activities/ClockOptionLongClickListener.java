/*
 * On a long press, shows the pressed option's content description as a short toast.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.view.View;
import android.widget.Toast;

import com.JinyuMeng.pomonow.R;

/**
 * Shows an option's description as a toast on long press.
 */
final class ClockOptionLongClickListener implements View.OnLongClickListener {
  final ClockPreferencesActivity activity;

  ClockOptionLongClickListener (ClockPreferencesActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onLongClick(View v) {
    String msg = v.getContentDescription().toString();
    int viewId = v.getId();
    // The big clock and widget buttons options get a second line, taken from a fixed string
    // resource.
    if (viewId == R.id.prefclock_chkBigClock || viewId == R.id.prefclock_chkWidgetButtons) {
      msg+= "\n"+ activity.getResources().getString(R.string.prefsOptionEffectNotDepicted);
    }
    Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    // Returning true consumes the long press, so no ordinary click follows it.
    return true;
  }
}
