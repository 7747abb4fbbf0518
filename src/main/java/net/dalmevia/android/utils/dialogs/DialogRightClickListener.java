package net.dalmevia.android.utils.dialogs;

import android.view.View;

/**
 * 
 * DialogRightClickListener handles the right button and, if enabled,
 * taps inside the dialog. It saves the dialog's state, dismisses it and
 * notifies the action listener together with the dialog's arguments.
 *
 */
final class DialogRightClickListener implements View.OnClickListener {

    /** the dialog owning this click listener */
    final BaseDialog owner;

    /**
     * constructor simply storing the owner
     */
    DialogRightClickListener(final BaseDialog dlg) {
        this.owner=dlg;
    }

    /**
     * gets called when an
     * user touches and releases a button
     */
    public final void onClick(View v) {
        // Saves first, then dismisses. This button alone uses the two-argument callback and passes
        // the dialog's args.
        owner.saveState();
        owner.dismiss();
        if (owner.actionListener!=null) {
            owner.actionListener.onDialogAction(owner,owner.args);
        }
    }
}
