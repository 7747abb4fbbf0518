package net.dalmevia.android.clockworktomato.ui.activities;

import android.view.View;
import android.widget.Toast;

/**
 * Long click listener showing the view's content description as a toast
 */
final class TimerLongClickListener implements View.OnLongClickListener {

  final PrefsTimersActivity activity;

  TimerLongClickListener(PrefsTimersActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public boolean onLongClick(View view) {
    // A toast is shown only for a view that has a content description, and true is returned only
    // then, consuming the long click. Views without one return false, so the event is not
    // consumed. The toast uses the application context.
    if (view.getContentDescription() != null) {
      String cdesc = view.getContentDescription().toString();
      final Toast toast = Toast.makeText(activity.getApplicationContext(), cdesc,
          Toast.LENGTH_SHORT);
      toast.show();
      return true;
    }
    return false;
  }

}
