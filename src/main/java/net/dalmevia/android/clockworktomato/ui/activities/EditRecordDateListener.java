/*
 * Applies a date chosen in a DatePickerDialog to the given Calendar, keeping its time of day. It
 * then stores the resulting milliseconds as the start or end time of EditRecordActivity and
 * updates the matching date label.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import net.dalmevia.android.clockworktomato.statistics.DateTimeUtils;
import net.dalmevia.android.libs.logging.Logger;

import java.util.Calendar;

final class EditRecordDateListener implements DatePickerDialog.OnDateSetListener {
    final EditRecordActivity activity;
    final Calendar calendar;
    final boolean isStart;
    EditRecordDateListener(EditRecordActivity activity, Calendar cal, boolean isStart) {
        this.activity = activity;
        calendar = cal;
        this.isStart = isStart;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Month is zero-based here as well, so March is logged as 2.
        Logger.debug("Got new time: %d/%d/%d", year, month, day);
        calendar.set(Calendar.YEAR, year);
        // DatePicker and Calendar both count months from zero, so the value is used without
        // conversion.
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        if(isStart) {
            activity.startTimeMillis = calendar.getTimeInMillis();
            activity.startDateLabel.setText(DateTimeUtils.formatLongDateStyled(activity.startTimeMillis));
        } else {
            activity.endTimeMillis = calendar.getTimeInMillis();
            activity.endDateLabel.setText(DateTimeUtils.formatLongDateStyled(activity.endTimeMillis));
        }
    }
}
