package net.dalmevia.android.utils.dialogs;

import android.os.Bundle;

/**
 * DialogActionListener interface
 *
 * A DialogActionListener can be called back on events from the dialogs.
 * This callback is not to be mistaken with the basic click listeners
 * for the dialog's Left/Center/Right button. It is called when the
 * dialog closes and is an easy way to integrate the results
 * into your code.
 */
public interface DialogActionListener {
    
    /**
     * a method for callback on events from the dialogs
     *
     * @param dlg the Dialog calling back
     */
    public void onDialogAction(BaseDialog dlg);

    /**
     * @see onDialogAction(BaseDialog);
     *
     * @param dlg the Dialog calling back
     * @param args a Bundle containing optional additional arguments
     */
    public void onDialogAction(BaseDialog dlg, Bundle args);
}
