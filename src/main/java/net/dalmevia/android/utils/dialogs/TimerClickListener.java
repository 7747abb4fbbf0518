/*
 * Handles the six up and down arrows of the timer picker, each shifting timerSeconds by an hour, a
 * minute or a second.
 */
package net.dalmevia.android.utils.dialogs;

import android.view.View;

import com.JinyuMeng.pomonow.R;

final class TimerClickListener implements View.OnClickListener {
    
    final TimerPickerDialog owner;
    
    TimerClickListener(TimerPickerDialog owner) {
        this.owner=owner;
    }

    public final void onClick(View v) {
        switch(v.getId()) {
            case R.id.ivHourUp:
                // Reading first keeps digits typed but not yet committed; updateFields then clamps
                // and rewrites all fields, so 00:59:59 plus a second shows 01:00:00, and 00:00:03
                // minus one stays 00:00:03.
                owner.readFields();
                owner.timerSeconds+=3600; owner.updateFields(); break;
            case R.id.ivMinUp:
                owner.readFields();
                owner.timerSeconds+=60; owner.updateFields(); break;
            case R.id.ivSecUp:
                owner.readFields();
                owner.timerSeconds++; owner.updateFields(); break;
            case R.id.ivHourDn:
                owner.readFields();
                owner.timerSeconds-=3600; owner.updateFields(); break;
            case R.id.ivMinDn:
                owner.readFields();
                owner.timerSeconds+=-60; owner.updateFields(); break;
            case R.id.ivSecDn:
                owner.readFields();
                owner.timerSeconds+=-1; owner.updateFields(); break;
        }
    }
}
