/*
 * When a timer field loses focus, folds the typed values into timerSeconds and rewrites all three
 * fields clamped and zero-padded, so 90 typed as minutes shows as 01:30:00.
 */
package net.dalmevia.android.utils.dialogs;

import android.view.View;

import net.dalmevia.android.libs.logging.Logger;

final class TimerFocusListener implements View.OnFocusChangeListener {
    
    final TimerPickerDialog owner;
    
    TimerFocusListener(TimerPickerDialog dlg) {
        this.owner=dlg;
    }

    public final void onFocusChange(View v, boolean hasFocus) {
        Logger.debug("EditText changed focus: "+hasFocus);
        if (!hasFocus) {
            owner.readFields();
            owner.updateFields();
        }
    }
}
