package net.dalmevia.android.clockworktomato.ui.activities;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import net.dalmevia.android.clockworktomato.profiles.BooleanSetting;
import net.dalmevia.android.clockworktomato.profiles.PrefClockSettings;
import net.dalmevia.android.clockworktomato.profiles.ProfilePrefs;
import net.dalmevia.android.libs.logging.Logger;

/**
 * Saves a checkbox change to the setting for the current preview's display type and redraws that
 * preview.
 */
final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    final ClockPreferencesActivity activity;

    CheckChangeListener(ClockPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!activity.listenersEnabled) return; // ignore change events while listeners are suspended
        int id = buttonView.getId();
        Logger.debug("onCheckedChange() " + isChecked);

        // retrieve model object
        BooleanSetting setting = (BooleanSetting) PrefClockSettings.getPrefValue(id, activity.getDisplayType(activity.displayType) );

        // set/save values
        setting.value = isChecked;

        // Writes and commits only this setting. For display type 2, persistAndRefresh then saves
        // the full profile and broadcasts it.
        SharedPreferences.Editor editor = ProfilePrefs.getCurrentPrefs().edit();
        setting.save(editor);
        ProfilePrefs.commitEditor(editor);

        activity.persistAndRefresh();

        // update activity
        activity.refreshDisplayType(activity.displayType);
    }
}
