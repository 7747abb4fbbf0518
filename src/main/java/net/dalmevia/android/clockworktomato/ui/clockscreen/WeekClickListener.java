/*
 * Handles taps on a week strip of WeekOverviewFragment. The view's tag holds the week's start in
 * milliseconds; any other date than -1 makes the hosting MotherActivity's page listener switch to
 * log type 1 at that date.
 */
package net.dalmevia.android.clockworktomato.ui.clockscreen;

import android.view.View;

import net.dalmevia.android.clockworktomato.ui.activities.MotherActivity;

final class WeekClickListener implements View.OnClickListener {

    final WeekOverviewFragment owner;

    WeekClickListener(WeekOverviewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        long date = (Long) view.getTag();
        if (date != -1L) {
            MotherActivity act = (MotherActivity) owner.getActivity();
            act.pageChangeListener.setLogType(1, date);
        }
    }
}
