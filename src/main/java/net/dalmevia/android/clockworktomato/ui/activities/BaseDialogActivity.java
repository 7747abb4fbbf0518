/*
 * Keeps one BaseDialog alive across pauses and recreation of the activity. showDialog attaches a
 * DialogEventListener and this activity to the dialog. onPause records the dialog's class name and
 * state in dialogType and dialogData, then dismisses it. onPostResume rebuilds the dialog from
 * those fields by reflection. onSaveInstanceState and onCreate carry the two fields through a
 * Bundle when the activity itself is recreated.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import net.dalmevia.android.libs.logging.Logger;
import net.dalmevia.android.utils.dialogs.BaseDialog;
import net.dalmevia.android.utils.dialogs.DialogActionListener;

import java.lang.reflect.InvocationTargetException;

/**
 * Keeps at most one dialog. On pause it records the dialog's class name and saved state and dismisses it;
 * on resume the dialog is created again through its (Activity) constructor, restored and shown.
 */
@SuppressLint("Registered")
public abstract class BaseDialogActivity extends ToolbarActivity implements DialogActionListener {
    /**
     * Class name of the dialog to rebuild on resume, or null when no dialog was open at the last
     * pause.
     */
    String dialogType;
    /**
     * The Bundle the dialog returned from onSaveInstanceState, handed unchanged to the rebuilt
     * dialog.
     */
    Bundle dialogData;
    /**
     * Dialog currently shown; DialogEventListener sets it to null when the dialog is dismissed.
     */
    BaseDialog dialog;

    //+--------------------------------------------------------------------------------------------------------------------
    //|
    //|    Public Callbacks
    //|
    //+--------------------------------------------------------------------------------------------------------------------

    public void onDialogShown(BaseDialog dialogInterface) {
    }

    /**
     * Both hooks do nothing here and are called by DialogEventListener. When this one runs, dialog
     * still points to the dismissed dialog, because the listener clears it only afterwards.
     */
    public void onDialogDismissed(BaseDialog dialogInterface) {
    }

    //+--------------------------------------------------------------------------------------------------------------------
    //|
    //|    Dialogs and Dialog Restoration
    //|
    //+--------------------------------------------------------------------------------------------------------------------

    /** Shows an instance of BaseDialog. The activity will take care of restoring the dialog on activity change.
     */
    public final void showDialog(BaseDialog dialog) {
        this.dialog = dialog;
        // Both listeners are set before show(), so the dialog already has them when it is shown.
        dialog.lifecycleListener = new DialogEventListener(this);
        this.dialog.actionListener = this;
        this.dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Only the type key decides whether to restore; when it is missing, dialogData keeps
            // its previous value.
            if (savedInstanceState.keySet().contains("baseactivity_bundledialog_type")) {
                dialogType = savedInstanceState.getString("baseactivity_bundledialog_type");
                dialogData = savedInstanceState.getBundle("baseactivity_bundledialog_data");
            } else {
                dialogType = null;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (dialog != null) {
            try {
                dialogType = dialog.getClass().getName();
                // State is taken before dismiss(), so it reflects the dialog as the user left it.
                dialogData = dialog.onSaveInstanceState();
                dialog.dismiss();
            } catch (Exception e) {
            }
        } else {
            // With the type cleared, nothing is rebuilt on resume or written to the saved state.
            dialogType = null;
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (dialogType != null) {
            try {
                // Needs a public constructor taking an Activity. A dialog class without one ends
                // in the NoSuchMethodException branch, which only logs, so no dialog is shown.
                BaseDialog restored = (BaseDialog) Class.forName(dialogType).getConstructor(Activity.class).newInstance(this);
                restored.onRestoreInstanceState(dialogData);
                showDialog(restored);
            } catch (ClassNotFoundException e) {
                Logger.infoException(e, "Restoring dialog");
            } catch (NoSuchMethodException e) {
                Logger.infoException(e, "Restoring dialog");
            } catch (InstantiationException e) {
                Logger.infoException(e, "Restoring dialog");
            } catch (IllegalAccessException e) {
                Logger.infoException(e, "Restoring dialog");
            } catch (IllegalArgumentException e) {
                Logger.infoException(e, "Restoring dialog");
            } catch (InvocationTargetException e) {
                Logger.infoException(e, "Restoring dialog");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle target) {
        super.onSaveInstanceState(target);
        // Keys are written only while a type is recorded; onCreate restores only when the type key
        // is present.
        if (dialogType != null) {
            target.putString("baseactivity_bundledialog_type", dialogType);
            target.putBundle("baseactivity_bundledialog_data", dialogData);
        }
    }
}
