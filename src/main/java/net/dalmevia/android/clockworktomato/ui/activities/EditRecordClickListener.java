/*
 * Routes clicks in EditRecordActivity by view id. The date and time fields open pickers for the
 * start (true) or the end (false). The task field opens TasklistActivity for a result. The left
 * button closes the screen, and the right button saves only when the time range is valid.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.content.Intent;
import android.view.View;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;

final class EditRecordClickListener implements View.OnClickListener {
    final EditRecordActivity activity;
    EditRecordClickListener(EditRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.recordedit_startdate:
                EditRecordActivity.showDatePicker(activity, true);
                break;

            case R.id.recordedit_starttime:
                EditRecordActivity.showTimePicker(activity, true);
                break;

            case R.id.recordedit_enddate:
                EditRecordActivity.showDatePicker(activity, false);
                break;

            case R.id.recordedit_endtime:
                EditRecordActivity.showTimePicker(activity, false);
                break;

            case R.id.recordedit_task:
                // Without the purchase, clicking the task field does nothing.
                if(GlobalSettings.isExpPackPurchased()) {
                    Intent intent = ToolbarActivity.newIntent(activity, TasklistActivity.class);
                    // The result comes back to the activity with request code 1.
                    activity.startActivityForResult(intent, 1);
                }
                break;
            case R.id.idlg_btn_left:
                activity.finish();
                break;

            case R.id.idlg_btn_right:
                // When the range is invalid, nothing is saved and the screen stays open.
                if(EditRecordActivity.isTimeRangeValid(activity)) {
                    EditRecordActivity.saveRecord(activity);
                }
                break;
        }
    }
}
