/*
 * Applies a time chosen in a TimePickerDialog to the given Calendar, keeping its date. It then
 * stores the result as the start or end time of EditRecordActivity and updates the matching time
 * label.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import net.dalmevia.android.clockworktomato.statistics.DateTimeUtils;

import java.util.Calendar;

final class EditRecordTimeListener implements TimePickerDialog.OnTimeSetListener {
    final EditRecordActivity activity;
    final Calendar calendar;
    final boolean isStart;

    EditRecordTimeListener(EditRecordActivity activity, Calendar cal, boolean isStart) {
        this.activity = activity;
        calendar = cal;
        this.isStart = isStart;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hours, int minutes) {
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        // Seconds are reset to zero; milliseconds keep whatever value the calendar already had.
        calendar.set(Calendar.SECOND, 0);

        if(isStart) {
            activity.startTimeMillis = calendar.getTimeInMillis();
            // Divided by 1000 because formatTimeSpanned takes seconds: 90000 ms becomes 90.
            activity.startTimeLabel.setText(DateTimeUtils.formatTimeSpanned(activity.startTimeMillis / 1000L));
        } else {
            activity.endTimeMillis = calendar.getTimeInMillis();
            activity.endTimeLabel.setText(DateTimeUtils.formatTimeSpanned(activity.endTimeMillis / 1000L));
        }
    }
}
