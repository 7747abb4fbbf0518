/*
 * On long press, shows the view's content description in a short toast and sets skipNextClick on
 * MotherActivity.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.view.View;
import android.widget.Toast;

final class MotherLongClickListener implements View.OnLongClickListener {
    final MotherActivity activity;

    MotherLongClickListener(MotherActivity activity){
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Needed because returning false lets the click fire after the long press;
        // MotherClickListener drops that click.
        activity.skipNextClick = true;
        final CharSequence description = view.getContentDescription();
        Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
        return false;
    }
}
