/*
 * Hosts the app's preferences screen inside a PreferencesFragment and passes result-carrying
 * dialog actions on to it. onCreate adds the fragment under the tag "PREF_FRAGMENT" on a first
 * start, or looks it up by that tag after recreation. Each pause broadcasts the current state
 * through ConfigBroadcaster, and each stop requests a backup. The static instance field points at
 * the live screen from its onCreate until its own onDestroy.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.os.Bundle;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.clockworktomato.backupagent.NwBackupMan;
import net.dalmevia.android.clockworktomato.wear.ConfigBroadcaster;
import net.dalmevia.android.clockworktomato.ui.clockscreen.PreferencesFragment;
import net.dalmevia.android.utils.dialogs.BaseDialog;
import net.dalmevia.android.utils.dialogs.DialogActionListener;

public class PreferencesActivity extends BaseDialogActivity implements DialogActionListener {
    private PreferencesFragment preferencesFragment;

    /**
     * Set in onCreate and cleared only by the same object's onDestroy, so a newer screen's entry
     * survives an older screen's teardown.
     */
    public static PreferencesActivity instance = null;
    @Override
    public final void onDialogAction(BaseDialog dialog) {
        switch (dialog.tag) { }
    }

    @Override
    public final void onDialogAction(BaseDialog dialog, Bundle resultBundle) {
        // Needs preferencesFragment to have been assigned in onCreate, either as the fragment
        // created there or the one found again by tag.
        preferencesFragment.onDialogAction(dialog, resultBundle);
    }

    @Override
    protected final int getLayoutResId() { return R.layout.activity_preferences; }

    @Override
    protected final int getToolbarId() { return -1; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // After recreation the fragment manager has already restored the fragment, so adding a new
        // one would leave two on screen; that case only looks up the existing one by tag.
        if (savedInstanceState == null) {
            preferencesFragment = new PreferencesFragment();
            getSupportFragmentManager().beginTransaction()
                .add(R.id.preferences_container, preferencesFragment, "PREF_FRAGMENT").commit();
        }
        else {
            preferencesFragment = (PreferencesFragment) getSupportFragmentManager()
                .findFragmentByTag("PREF_FRAGMENT");
        }
    }

    @Override
    protected void onPause() {
        // Runs before super.onPause, so the settings changed on this screen are sent every time it
        // leaves the foreground.
        ConfigBroadcaster.broadcastState(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Request backup
        NwBackupMan.requestBackup(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // A restart starts the new screen before this one is destroyed: only clear our own entry.
        if (instance == this) instance = null;
        super.onDestroy();
    }
}
