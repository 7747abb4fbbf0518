/*
 * Connects a dialog to the start activity. The plain action callback does nothing. The variant
 * that carries an extra Bundle always calls StartActivity.cancelUpgrade, ignoring both the dialog
 * and the bundle's contents.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.os.Bundle;

import net.dalmevia.android.utils.dialogs.BaseDialog;
import net.dalmevia.android.utils.dialogs.DialogActionListener;

/**
 * Dialog listener handing a dialog's action with extra parameters over to the start activity.
 */
final class StartActivityListener
               implements DialogActionListener {

    /** save activity */
    final StartActivity activity;

    /**
     * constructor
     *
     * @param activity parent activity
     */
    StartActivityListener(StartActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onDialogAction(BaseDialog dialog) {
        // no action taken on usual dialog button event
    }

    @Override
    public void onDialogAction(BaseDialog dialog, Bundle extraParams) {
        StartActivity.cancelUpgrade(activity);
    }
}
