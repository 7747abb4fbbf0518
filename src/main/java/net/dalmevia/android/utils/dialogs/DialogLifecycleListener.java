package net.dalmevia.android.utils.dialogs;

/**
 * 
 * DialogLifecycleListener
 *
 * A listener to hook into the lifecycle of a BaseDialog.
 *
 */
public interface DialogLifecycleListener {
    
    /**
     * Gets called when the dialog has been shown.
     */
    public void onDialogShown(BaseDialog dlg);
    
    /**
     * Gets called when a dialog is about to be dismissed.
     */
    public void onDialogDismissed(BaseDialog dlg);
}
