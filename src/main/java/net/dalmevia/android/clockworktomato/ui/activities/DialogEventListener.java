/*
 * Forwards a dialog's shown and dismissed events to BaseDialogActivity and, on dismissal, also
 * clears the activity's dialog field.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import net.dalmevia.android.utils.dialogs.BaseDialog;
import net.dalmevia.android.utils.dialogs.DialogLifecycleListener;

final class DialogEventListener implements DialogLifecycleListener {
    final BaseDialogActivity activity;

    DialogEventListener(BaseDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDialogShown(BaseDialog dialog) {
        activity.onDialogShown(dialog);
    }

    @Override
    public final void onDialogDismissed(BaseDialog dialog) {
        activity.onDialogDismissed(dialog);
        // Cleared after the hook runs, so a later onPause finds no dialog and records nothing to
        // restore.
        activity.dialog = null;
    }
}
