package net.dalmevia.android.clockworktomato.ui.activities;

import android.view.View;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.clockworktomato.profiles.PrefClockSettings;
import net.dalmevia.android.clockworktomato.profiles.PrefInt;
import net.dalmevia.android.utils.dialogs.ColorPickerDialog;

/**
 * Opens the colour picker for a clock colour button.
 */
final class ClockColorClickListener implements View.OnClickListener  {
  final ClockPreferencesActivity activity;

  ClockColorClickListener(ClockPreferencesActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    int viewId = v.getId();
    // The edited setting depends on both the button and the clock's display type.
    int clockViewType = activity.getDisplayType(activity.displayType);
    // get clock prefs from its displayType
    PrefInt clockSetting = (PrefInt) PrefClockSettings.getPrefValue(viewId, clockViewType);
    int[] colors = activity.getResources().getIntArray(R.array.clock_color_set);
    // The button's content description serves as the dialog title, and the current colour is
    // preselected.
    ColorPickerDialog dialog = new ColorPickerDialog(activity, v.getContentDescription().toString(), colors, clockSetting.value);
    // The button id travels with the dialog so the chosen colour can be matched to its setting.
    dialog.put("viewId", viewId);
    dialog.actionListener = activity;
    // Alpha is offered only for the two gradient buttons, and never for display type 2.
    boolean mayShowAlpha =
      (viewId == R.id.prefclock_btnGradleft || viewId == R.id.prefclock_btnGradRight)
      && clockViewType != 2;
    dialog.setShowAlpha(mayShowAlpha);
    activity.showDialog(dialog);
  }

}
