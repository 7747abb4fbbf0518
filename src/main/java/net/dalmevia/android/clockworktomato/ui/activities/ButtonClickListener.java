/*
 * Handles the copy and paste buttons of the clock preferences screen for the preview selected by
 * activity.displayType. Copy stores that preview's display-type settings in PrefClockSettings and
 * reveals the paste button. Paste writes the stored settings back, reloads the controls, saves and
 * broadcasts where persistAndRefresh applies, and redraws that preview.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.view.View;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.clockworktomato.profiles.PrefClockSettings;
import net.dalmevia.android.libs.logging.Logger;

final class ButtonClickListener implements View.OnClickListener {
    final ClockPreferencesActivity activity;

    ButtonClickListener(ClockPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int clickId = v.getId();
        final int idx = activity.displayType;

        Logger.debug("mOnButtonClickListener.onClick() displayType:%d", activity.getDisplayType(idx));
        switch(clickId) {
            case R.id.prefclock_btnCopySettings: {
                PrefClockSettings.copySettings(activity.getDisplayType(activity.displayType));
                activity.findViewById(R.id.prefclock_btnPasteSettings).setVisibility(View.VISIBLE);
                break;
            }
            case R.id.prefclock_btnPasteSettings: {
                PrefClockSettings.pasteSettings(activity.getDisplayType(activity.displayType));
                // suspend listeners while the controls are updated
                activity.listenersEnabled = false;
                // With listenersEnabled false, the setChecked calls made by updateControls return
                // early in CheckChangeListener, so they are not saved back one by one.
                activity.updateControls();
                activity.persistAndRefresh();
                activity.refreshDisplayType(activity.displayType);
                activity.listenersEnabled = true;
                break;
            }
        }
    }
}
