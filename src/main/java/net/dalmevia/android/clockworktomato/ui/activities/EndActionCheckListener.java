/*
 * Reacts to the end-action radio buttons of the timer preferences screen. Each checked button
 * writes 0, 1 or 2 into one of three end-action preferences (Pomodoro, break, long break), then
 * has the activity redraw that group's icon from the same preference. Nothing is written while the
 * activity's listenersEnabled flag is false.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.widget.RadioGroup;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.clockworktomato.profiles.PrefInt;

final class EndActionCheckListener implements RadioGroup.OnCheckedChangeListener {

  /**
   * Owner of the listenersEnabled flag checked before any write, and of the end-action icons.
   */
  final PrefsTimersActivity activity;

  EndActionCheckListener(PrefsTimersActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Any check made while listenersEnabled is false, whether by the user or by code, leaves both
    // the preferences and the icons untouched.
    if (!activity.listenersEnabled) {
      return;
    }
    // In every group Stop stores 0, StartNext stores 1 and Extend stores 2. The value is set
    // before setEndActionIcon is called, so the icon is drawn from the preference object that was
    // just updated.
    switch (checkedId) {
    // Pomodoro end countdown

    case R.id.prefsTimerEndActionStop1:
      PrefInt.mTimerEndActionPomodoro.setValue(0);
      activity.setEndActionIcon(R.id.prefsTimerIconEndAction1,
          PrefInt.mTimerEndActionPomodoro);
      break;
    case R.id.prefsTimerEndActionStartNext1:
      PrefInt.mTimerEndActionPomodoro.setValue(1);
      activity.setEndActionIcon(R.id.prefsTimerIconEndAction1,
          PrefInt.mTimerEndActionPomodoro);
      break;
    case R.id.prefsTimerEndActionExtend1:
      PrefInt.mTimerEndActionPomodoro.setValue(2);
      activity.setEndActionIcon(R.id.prefsTimerIconEndAction1,
          PrefInt.mTimerEndActionPomodoro);
      break;

    // Break end countdown
    case R.id.prefsTimerEndActionStop2:
      // The break group pairs with icon 3, not icon 2: the icon ids run 1, 3 and 5 across the
      // three groups.
      PrefInt.mTimerEndActionBreak.setValue(0);
      activity.setEndActionIcon(R.id.prefsTimerIconEndAction3,
          PrefInt.mTimerEndActionBreak);
      break;
    case R.id.prefsTimerEndActionStartNext2:
      PrefInt.mTimerEndActionBreak.setValue(1);
      activity.setEndActionIcon(R.id.prefsTimerIconEndAction3,
          PrefInt.mTimerEndActionBreak);
      break;
    case R.id.prefsTimerEndActionExtend2:
      PrefInt.mTimerEndActionBreak.setValue(2);
      activity.setEndActionIcon(R.id.prefsTimerIconEndAction3,
          PrefInt.mTimerEndActionBreak);
      break;

    // LongBreak end countdown
    case R.id.prefsTimerEndActionStop3:
      PrefInt.mTimerEndActionLBreak.setValue(0);
      activity.setEndActionIcon(R.id.prefsTimerIconEndAction5,
          PrefInt.mTimerEndActionLBreak);
      break;
    case R.id.prefsTimerEndActionStartNext3:
      PrefInt.mTimerEndActionLBreak.setValue(1);
      activity.setEndActionIcon(R.id.prefsTimerIconEndAction5,
          PrefInt.mTimerEndActionLBreak);
      break;
    case R.id.prefsTimerEndActionExtend3:
      PrefInt.mTimerEndActionLBreak.setValue(2);
      activity.setEndActionIcon(R.id.prefsTimerIconEndAction5,
          PrefInt.mTimerEndActionLBreak);
      break;
    // Ids of any other view change nothing.
    default:
      break;
    }
  }
}
