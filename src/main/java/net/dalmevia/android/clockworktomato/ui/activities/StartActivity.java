/*
 * Launch screen that runs a pending upgrade before opening MotherActivity. When
 * UpgradeTask.needsPathRefresh reports work, it registers storage and phone-state permissions,
 * requests the two storage ones, and starts the UpgradeTask behind a non-cancellable progress
 * dialog. The task starts at once if nothing needed asking, or after the permission result
 * arrives. The task reports back through the UpgradeListener methods. finishUpgrade closes the
 * dialog, applies the forced or system locale and opens MotherActivity when asked to continue, and
 * finishes this activity in every case.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.JinyuMeng.pomonow.R;

import java.util.Locale;

import net.dalmevia.android.clockworktomato.profiles.BooleanSetting;
import net.dalmevia.android.clockworktomato.upgrade.UpgradeListener;
import net.dalmevia.android.clockworktomato.upgrade.UpgradeTask;
import net.dalmevia.android.libs.logging.Logger;
import net.dalmevia.android.utils.dialogs.ButtonType;
import net.dalmevia.android.utils.dialogs.MessageDialog;
import net.dalmevia.android.utils.permissions.PermissionManager;

public class StartActivity
    extends android.support.v7.app.AppCompatActivity
    implements UpgradeListener
{
    ProgressDialog  progressDialog = null;
    PermissionManager permissionManager;

    // Ends the start sequence without opening the main activity
    static void cancelUpgrade(StartActivity activity) {
        activity.finishUpgrade(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("onCreate");

        progressDialog = null;
        if (UpgradeTask.needsPathRefresh()) {
            // permissionManager exists only on this path; startUpgrade and the permission callback
            // use it.
            permissionManager = new PermissionManager(this);
            String justification = getString(R.string.permission_scan_storage_for_sounds);
            // The ids 1, 2 and 10 are the keys used later with requestPermissionsIfNeeded and
            // isGranted. Only 1 and 2 are requested here.
            permissionManager.register(1,
                                       android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                       justification, null, null);
            justification = getString(R.string.permission_write_storage_for_sounds);
            permissionManager.register(2,
                                       android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                       justification, null, null);
            justification = getString(R.string.permission_read_phone_state);
            permissionManager.register(10,
                                       android.Manifest.permission.READ_PHONE_STATE,
                                       justification, null, null);

            // Asks for the storage permissions; the upgrade starts once they are answered
            if (!permissionManager.requestPermissionsIfNeeded(1, 2)) {
                // A false result means there was nothing to ask, so the upgrade starts now.
                // Otherwise it waits for onRequestPermissionsResult.
                startUpgrade();
            }
        }
        else {
            finishUpgrade(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults)
    {
        Logger.debug("onRequestResult code:%d", requestCode);
        // 255: the combined permission request
        if (requestCode == 255) {
            startUpgrade();
        }
        else if (!permissionManager.onRequestResult(
            requestCode, permissions, grantResults)) {
            Logger.debug("  code:%d not handled, calling parent method.", requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void startUpgrade() {
        // Create a progress dialog
        progressDialog = new ProgressDialog(this);
        // Not cancellable, so the dialog stays up while the task runs; showProgress updates its
        // message.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        UpgradeTask upgradeTask = new UpgradeTask(permissionManager);

        // The sound rescan is allowed only when write storage (id 2) is granted. If it is denied,
        // the upgrade still runs without the rescan.
        boolean allowSoundRescan = permissionManager.isGranted(2);

        // Assigned before execute, so the task's callbacks have a target.
        upgradeTask.listener = this;
        upgradeTask.soundRescanNeeded = allowSoundRescan;
        upgradeTask.execute();
    }

    private void finishUpgrade(boolean continueProcessing) {
        Logger.debugIndented(1, "onUpgradeFinished continue:" + continueProcessing);
        try {
            // Any exception from dismiss is caught and logged, so the locale and navigation steps
            // below still run.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        catch (Exception e) {
            Logger.infoException(e, "Error when trying to close the progress dialog");
        }
        progressDialog = null;

        if (continueProcessing) {
            Resources resources = getResources();
            Configuration config = resources.getConfiguration();
            boolean forceEnglish = BooleanSetting.mForceEnglish.value;
            Locale forcedLocale;
            Locale systemLocale = Resources.getSystem().getConfiguration().locale;
            // For example, with mForceEnglish set on a device whose system locale is French,
            // forcedLocale is ENGLISH; when the setting is off it is the system locale.
            if (forceEnglish) {
                forcedLocale = Locale.ENGLISH;
            }
            else {
                forcedLocale = systemLocale;
            }
            // Compares by reference, so an equal but distinct Locale object also rewrites the
            // configuration, with the same value.
            if (config.locale != forcedLocale) {
                Locale.setDefault(forcedLocale);
                config.locale = forcedLocale;
                // Updates this process's resources before MotherActivity starts, so that screen
                // loads its strings in the chosen locale.
                resources.updateConfiguration(config, resources.getDisplayMetrics());
            }
            Intent intent = new Intent(this, MotherActivity.class);
            // With CLEAR_TOP, an existing MotherActivity in the task has the activities above it
            // closed.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        Logger.debugIndented(-1, "(onUpgradeFinished)");
        // Runs whether or not processing continues, so the start screen never stays in the back
        // stack.
        finish();
    }

    @Override
    public final void showProgress(String message) {
        Logger.debug(message);
        // Needs progressDialog to be non-null, so it works only while the task started by
        // startUpgrade is running.
        progressDialog.setMessage(message);
    }

    @Override
    public final void showError(String message) {
        // The progress dialog is closed before the error dialog is shown. StartActivityListener
        // handles what happens when the error dialog is answered.
        progressDialog.dismiss();
        MessageDialog dlg =
            new MessageDialog(this, "Error", message);
        dlg.actionListener = new StartActivityListener(this);
        dlg.setButtonType(ButtonType.OK);
        dlg.show();
    }

    @Override
    public final void onUpgradeSuccess() {
        finishUpgrade(true);
    }
}
