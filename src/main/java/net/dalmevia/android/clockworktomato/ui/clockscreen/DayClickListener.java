/*
 * Reacts to a tap on a day row of the weekly view by passing that row's tagged start time to the
 * hosting activity's page change listener.
 */
package net.dalmevia.android.clockworktomato.ui.clockscreen;

import android.view.View;

import net.dalmevia.android.clockworktomato.ui.activities.MotherActivity;

    final class DayClickListener implements View.OnClickListener {
        final WeeklyFragment fragment;

    DayClickListener(WeeklyFragment weeklyFragment) {
            fragment = weeklyFragment;
        }

        @Override
        public void onClick(View view) {
            // bindDay stores the day start in milliseconds, day0 * 1000, as this tag.
            long dateTime = (long)view.getTag();
            if (dateTime != -1) {
                MotherActivity activity = (MotherActivity) fragment.getActivity();
                activity.pageChangeListener.setLogType(0, dateTime);
            }
        }
    }
