/*
 * Dispatches clicks on the timer preferences screen by view id. A header row of the five timer
 * tables first hides every sound selector, then toggles its table. A duration field opens a
 * TimerPickerDialog seeded with that timer's current preference. The long break frequency and
 * ticking volume fields open a ListChoiceDialog built from a label array and a value array. The
 * six alert fields pass their id to chooseNotificationSound. Dialogs are only built and shown
 * here, and nothing in this class writes the chosen value back.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.content.res.Resources;
import android.view.View;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.clockworktomato.profiles.PrefInt;
import net.dalmevia.android.utils.dialogs.ListChoiceDialog;
import net.dalmevia.android.utils.dialogs.TimerPickerDialog;

/**
 * Generic click listener for buttons and table rows
 */
final class PrefsTimersClickListener implements View.OnClickListener {
  /**
   * Supplies resources, the dialog host and the table and sound helpers.
   */
  final PrefsTimersActivity activity;

  PrefsTimersClickListener(PrefsTimersActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    Resources res = activity.getResources();
    int id = view.getId();
    switch(id) {

    // minimize/expand the 5 timer tables
    case R.id.prefsTimerRowCollapsedPom:
      // Selectors are hidden before the table toggles, so no sound selector stays open across an
      // expand or collapse.
      activity.hideAllSoundSelectors();
      activity.expandCollapseTable(R.id.prefsTimerRowCollapsedPom,
          R.id.prefsTimerTableExpandedPom);
      break;
    case R.id.prefsTimerRowCollapsedBreak:
      activity.hideAllSoundSelectors();
      activity.expandCollapseTable(R.id.prefsTimerRowCollapsedBreak,
          R.id.prefsTimerTableExpandedBreak);
      break;
    case R.id.prefsTimerRowCollapsedLongBreak:
      activity.hideAllSoundSelectors();
      activity.expandCollapseTable(R.id.prefsTimerRowCollapsedLongBreak,
          R.id.prefsTimerTableExpandedLongBreak);
      break;
    case R.id.prefsTimerRowCollapsedExtendedTimer:
      activity.hideAllSoundSelectors();
      activity.expandCollapseTable(R.id.prefsTimerRowCollapsedExtendedTimer,
          R.id.prefsTimerTableExpandedExtendedTimer);
      break;
    case R.id.prefsTimerRowCollapsedPreEndSegment:
      activity.hideAllSoundSelectors();
      activity.expandCollapseTable(R.id.prefsTimerRowCollapsedPreEndSegment,
          R.id.prefsTimerTableExpandedPreEndSegment);
      break;

    // Each duration picker is titled "<duration label> | <timer name>". It stores the ids of both
    // text views for that timer under viewId0 and viewId1, so the receiver of the result can tell
    // which pair of views belongs to it.
    case R.id.prefsTimerTxtPomDuration2: {
      String sDuration = res.getString(R.string.prefsTimerDuration) + " | "
          + res.getString(R.string.prefsTimerNamePomodoro);
      TimerPickerDialog tpd = new TimerPickerDialog(activity, sDuration,
          PrefInt.mLengthPomodoro.value);
      tpd.put("viewId0", R.id.prefsTimerTxtPomDuration1);
      tpd.put("viewId1", R.id.prefsTimerTxtPomDuration2);
      // All five duration pickers share tag 1, so only their stored view ids tell them apart.
      tpd.setTag(1);
      activity.showDialog(tpd);
      break;
    }
    case R.id.prefsTimerTxtBreakDuration2: {
      String sDuration = res.getString(R.string.prefsTimerDuration) + " | "
          + res.getString(R.string.prefsTimerNameBreak);
      TimerPickerDialog tpd = new TimerPickerDialog(activity, sDuration,
          PrefInt.mLengthBreak.value);
      tpd.put("viewId0", R.id.prefsTimerTxtBreakDuration1);
      tpd.put("viewId1", R.id.prefsTimerTxtBreakDuration2);
      tpd.setTag(1);
      activity.showDialog(tpd);
      break;
    }
    case R.id.prefsTimerTxtLongBreakDuration2: {
      String sDuration = res.getString(R.string.prefsTimerDuration) + " | "
          + res.getString(R.string.prefsTimerNameLongBreak);
      TimerPickerDialog tpd = new TimerPickerDialog(activity, sDuration,
          PrefInt.mLengthLongBreak.value);
      tpd.put("viewId0", R.id.prefsTimerTxtLongBreakDuration1);
      tpd.put("viewId1", R.id.prefsTimerTxtLongBreakDuration2);
      tpd.setTag(1);
      activity.showDialog(tpd);
      break;
    }
    case R.id.prefsTimerTxtExtendedDuration2: {
      String sDuration = res.getString(R.string.prefsTimerDuration) + " | "
          + res.getString(R.string.prefsTimerNameExtendedTimer);
      TimerPickerDialog tpd = new TimerPickerDialog(activity, sDuration,
          PrefInt.mLengthExtended.value);
      tpd.put("viewId0", R.id.prefsTimerTxtExtendedDuration1);
      tpd.put("viewId1", R.id.prefsTimerTxtExtendedDuration2);
      tpd.setTag(1);
      activity.showDialog(tpd);
      break;
    }
    // The pre-end segment is seeded from mPreEndAlertLength, not from a mLength preference like
    // the other four timers.
    case R.id.prefsTimerTxtPreEndDuration2: {
      String sDuration = res.getString(R.string.prefsTimerDuration) + " | "
          + res.getString(R.string.prefsTimerNamePreEndSegment);
      TimerPickerDialog tpd = new TimerPickerDialog(activity, sDuration,
          PrefInt.mPreEndAlertLength.value);
      tpd.put("viewId0", R.id.prefsTimerTxtPreEndDuration1);
      tpd.put("viewId1", R.id.prefsTimerTxtPreEndDuration2);
      tpd.setTag(1);
      activity.showDialog(tpd);
      break;
    }

    // entries are the labels shown and entryValues the values behind them, matched by index. The
    // current value is turned into a string so it can be compared with an entryValues item; for
    // example, a stored 4 becomes "4".
    case R.id.prefsTimerTxtLongBreakFrequency: {
      String title = res.getString(R.string.prefsTimerLongBreakFrequency);
      String[] entries = res
          .getStringArray(R.array.mFrequencyLongBreak);
      String[] entryValues = res
          .getStringArray(R.array.mFrequencyLongBreakValue);
      String currentFrequency = String
          .valueOf(PrefInt.mFrequencyLongBreak.value);
      ListChoiceDialog fd = new ListChoiceDialog(activity, title,
          entries, entryValues, currentFrequency);
      // Tag 3 marks the frequency dialog and tag 2 the volume dialog below, both distinct from the
      // duration pickers' tag 1.
      fd.setTag(3);
      activity.showDialog(fd);
      break;
    }

    case R.id.prefsTimerTxtTicTacVolume: {
      String title = res.getString(R.string.prefsTimerTickingSoundVolume);
      String[] entries = res
          .getStringArray(R.array.arrTictacPercent);
      String[] entryValues = res
          .getStringArray(R.array.arrTictacPercentValue);
      String currentValue = String
          .valueOf(PrefInt.mTictacPercent.value);
      ListChoiceDialog vd = new ListChoiceDialog(activity, title,
          entries, entryValues, currentValue);
      vd.setTag(2);
      activity.showDialog(vd);
      break;
    }

    // All six alert fields share one handler, and the clicked id tells it which timer and which
    // alert (pre-end or end) is being chosen.
    case R.id.prefsTimerTxtPomPreEndAlert:
    case R.id.prefsTimerTxtPomEndAlert:
    case R.id.prefsTimerTxtBreakPreEndAlert:
    case R.id.prefsTimerTxtBreakEndAlert:
    case R.id.prefsTimerTxtLongBreakPreEndAlert:
    case R.id.prefsTimerTxtLongBreakEndAlert:
      activity.chooseNotificationSound(id);
      break;

    // Clicks on any other id are ignored.
    default:
      break;
    }

  }
}
