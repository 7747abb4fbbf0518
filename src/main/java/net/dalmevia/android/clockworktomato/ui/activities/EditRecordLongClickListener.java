/*
 * Shows a view's content description in a long toast when the view is long-pressed; views without
 * a description show nothing.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.view.View;
import android.widget.Toast;

final class EditRecordLongClickListener implements View.OnLongClickListener {
    final EditRecordActivity activity;
    EditRecordLongClickListener(EditRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        final CharSequence s = v.getContentDescription();
        if(s != null) {
            Toast.makeText(activity, s, Toast.LENGTH_LONG).show();
        }
        // Returning false leaves the long press unconsumed, so the normal click may still follow.
        return false;
    }
}
