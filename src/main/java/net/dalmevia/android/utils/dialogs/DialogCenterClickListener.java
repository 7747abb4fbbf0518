package net.dalmevia.android.utils.dialogs;

import android.view.View;

/**
 * 
 * DialogCenterClickListener handles the center button.
 * It saves the dialog's state and dismisses it without
 * notifying the action listener.
 *
 */
final class DialogCenterClickListener implements android.view.View.OnClickListener {
    
    /** the dialog owning this click listener */
    final BaseDialog owner;

    /**
     * constructor simply storing the owner
     */
    DialogCenterClickListener(final BaseDialog dlg) {
        this.owner=dlg;
    }

    /**
     * gets called when an
     * user touches and releases a button
     */
    public final void onClick(View v) {
        // Saves before dismissing, in the same order as the other buttons, so the bundle holds the
        // last on-screen values.
        owner.saveState();
        owner.dismiss();
    }
}
