/*
 * Dispatches clicks on MotherActivity's toolbar and log buttons by view id to the activity's share
 * menu, profile picker, preferences, log type switch or latest page. It checks first whether
 * MotherLongClickListener has asked for the next click to be skipped.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.view.View;

import com.JinyuMeng.pomonow.R;

final class MotherClickListener implements View.OnClickListener {
    final MotherActivity activity;

    MotherClickListener(MotherActivity motherActivity) {
        this.activity = motherActivity;
    }

    @Override
    public final void onClick(View v) {
        // a click that follows a long click is swallowed
        if (activity.skipNextClick) {
            // Reset here so that only the one click right after a long press is dropped.
            activity.skipNextClick = false;
        } else {
            switch (v.getId()) {
                case R.id.btn_share:
                    MotherActivity.showCsvPopupMenu(activity, v);
                    break;

                case R.id.btn_profile:
                    MotherActivity.showProfilePicker(activity);
                    break;

                case R.id.btn_config:
                    MotherActivity.openPreferences(activity);
                    break;

                case R.id.btn_logs_day:
                    // The ids map to 0, 1 and 2 for the day, week and month buttons.
                    activity.clickLogsType(0);
                    break;

                case R.id.btn_logs_week:
                    activity.clickLogsType(1);
                    break;

                case R.id.btn_logs_month:
                    activity.clickLogsType(2);
                    break;

                case R.id.btn_clockscreen:
                    activity.pageChangeListener.goToLatestPage();
                    break;
            }
        }
    }
}
