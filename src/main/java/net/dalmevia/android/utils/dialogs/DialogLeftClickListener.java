package net.dalmevia.android.utils.dialogs;

import android.view.View;

/**
 * 
 * DialogLeftClickListener handles the left button.
 * It saves the dialog's state, dismisses it and notifies the action listener.
 *
 */
final class DialogLeftClickListener implements View.OnClickListener {

    /** the dialog owning this click listener */
    final BaseDialog owner;

    /**
     * constructor simply storing the owner
     */
    DialogLeftClickListener(final BaseDialog dlg) {
        this.owner=dlg;
    }

    /**
     * gets called when an
     * user touches and releases a button
     */
    public final void onClick(View v) {
        // Saves before dismissing so the listener reads the final values. The one-argument
        // callback runs after dismissal.
        owner.saveState();
        owner.dismiss();
        if (owner.actionListener!=null) {
            owner.actionListener.onDialogAction(owner);
        }
    }
}
