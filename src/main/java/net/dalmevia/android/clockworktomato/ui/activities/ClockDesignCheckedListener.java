/*
 * Handles a change of the checked radio button in PrefsClockDesignActivity by reloading profiles,
 * then refreshing its controls and bitmaps. The activity's listenersEnabled flag is kept false for
 * the whole refresh and set back to true only afterwards.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.widget.RadioGroup;

final class ClockDesignCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final PrefsClockDesignActivity activity;

    ClockDesignCheckedListener(PrefsClockDesignActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        activity.listenersEnabled = false;
        activity.loadProfiles();
        activity.updateControls();
        activity.updateBitmaps();
        activity.listenersEnabled = true;
    }
}
