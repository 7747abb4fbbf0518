/*
 * Dialog for choosing a timer length, kept as one count of seconds in timerSeconds and shown as
 * zero-padded hour, minute and second fields. readFields turns the field text into seconds, and
 * updateFields turns seconds back into text; both clamp to the range of 3 seconds through
 * 99:59:59. The arrow and focus listeners call them in that order. createContent must run before
 * either, since both use the fields it looks up, and the length travels in the bundle beside the
 * base dialog's options.
 */
package net.dalmevia.android.utils.dialogs;

import android.app.Activity;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TableLayout;

import com.JinyuMeng.pomonow.R;

/**
 * 
 * A dialog for picking a timer length in hours, minutes and seconds.
 *
 *
 */
public final class TimerPickerDialog extends BaseDialog {

    private final View.OnFocusChangeListener focusListener = new TimerFocusListener(this);
    private final View.OnClickListener clickListener = new TimerClickListener(this);

    private EditText hourField;
    private EditText minuteField;
    private EditText secondField;
    int               timerSeconds;

    public TimerPickerDialog(Activity activity) {
        super(activity);
        setTitleColor(DialogColor.RED);
        dimScreen();
        setCentered(false);
        setFinishOnTouchOutside(false);
        disableFinishOnClickInside();
        setButtonType(ButtonType.CANCEL_OK);
    }

    /** constructor used for creating the dialog */
    public TimerPickerDialog(Activity activity, String title, int seconds) {
        this(activity);
        setTitle(title);
        // Stored unclamped here; updateFields in createContent clamps it when the layout is built.
        timerSeconds = seconds;
        put("DTP_timerlength", timerSeconds);
    }

    /**
     * Each field must hold only digits: an empty field counts as 0, and other text makes parseInt
     * throw NumberFormatException. Fields are not range-checked on their own, so 0:90:00 becomes
     * 5400 seconds.
     */
    final void readFields() {
        String str;
        str = hourField.getText().toString();
        if (str.length() == 0) str = "0";
        int hours = Integer.parseInt(str);
        str = minuteField.getText().toString();
        if (str.length() == 0) str = "0";
        int mins = Integer.parseInt(str);
        str = secondField.getText().toString();
        if (str.length() == 0) str = "0";
        int secs = Integer.parseInt(str);
        timerSeconds = 3600 * hours + 60 * mins + secs;
        clampTimer();
    }

    private void clampTimer() {
        // The upper bound of 359999 seconds is 99:59:59, the most that two hour digits hold;
        // anything below 3 seconds becomes 3.
        if (timerSeconds >= 100 * 3600) timerSeconds = (100 * 3600) - 1;
        if (timerSeconds < 3) timerSeconds = 3;
    }

    final void updateFields() {
        clampTimer();
        // For 3725 seconds: hour 1, remainder 125, minute 2, second 5, shown as 01:02:05.
        int hour = timerSeconds / 3600;
        int sec = timerSeconds - (3600 * hour);
        int min = sec / 60;
        sec = sec % 60;
        setPaddedValue(hourField, hour);
        setPaddedValue(minuteField, min);
        setPaddedValue(secondField, sec);
    }

    private static void setPaddedValue(EditText field, int value) {
        String str = String.valueOf(value);
        while (str.length() < 2)
            str = "0" + str;
        // Replaces the whole text inside the field's Editable with the value padded to at least
        // two digits, so 7 shows as 07.
        Editable content = field.getText();
        content.replace(0, content.length(), str);
    }

    @Override
    protected final View createContent(FrameLayout parentLayout) {
        final LayoutInflater inflater = getLayoutInflater();
        final TableLayout view = (TableLayout) inflater.inflate(
                R.layout.idlg_timepicker, parentLayout, false);

        hourField = (EditText) view.findViewById(R.id.etHour);
        minuteField = (EditText) view.findViewById(R.id.etMin);
        secondField = (EditText) view.findViewById(R.id.etSec);

        // Runs only after the three fields are assigned, because updateFields writes to them.
        updateFields();

        hourField.setOnFocusChangeListener(focusListener);
        minuteField.setOnFocusChangeListener(focusListener);
        secondField.setOnFocusChangeListener(focusListener);
        minuteField.requestFocus();
        Window w = getWindow();
        w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        view.findViewById(R.id.ivHourUp).setOnClickListener(clickListener);
        view.findViewById(R.id.ivHourDn).setOnClickListener(clickListener);
        view.findViewById(R.id.ivMinUp).setOnClickListener(clickListener);
        view.findViewById(R.id.ivMinDn).setOnClickListener(clickListener);
        view.findViewById(R.id.ivSecUp).setOnClickListener(clickListener);
        view.findViewById(R.id.ivSecDn).setOnClickListener(clickListener);

        return view;
    }

    @Override
    protected final void saveState() {
        super.saveState();
        // Reads the fields so that typed digits not yet committed by a focus change are saved;
        // this needs the fields that createContent looks up.
        readFields();
        put("DTP_timerlength", timerSeconds);
    }

    @Override
    protected final void restoreState() {
        super.restoreState();
        // The default of 3 matches the lower clamp bound.
        timerSeconds = get("DTP_timerlength", 3);
    }

    // hide the soft keyboard before dismissing
    @Override
    public final void dismiss() {
        Window w = getWindow();
        w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.dismiss();
    }

    // show the soft keyboard again when showing
    @Override
    public final void show() {
        super.show();
        Window w = getWindow();
        w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
