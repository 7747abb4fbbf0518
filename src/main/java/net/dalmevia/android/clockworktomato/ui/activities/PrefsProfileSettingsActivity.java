package net.dalmevia.android.clockworktomato.ui.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.Toast;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.clockworktomato.profiles.PrefInt;
import net.dalmevia.android.clockworktomato.profiles.ProfileDefaults;
import net.dalmevia.android.clockworktomato.profiles.ProfileManager;
import net.dalmevia.android.clockworktomato.profiles.ProfilePrefs;
import net.dalmevia.android.libs.display.DensityUtils;
import net.dalmevia.android.libs.logging.Logger;
import net.dalmevia.android.utils.dialogs.BaseDialog;

/**
 * Edits the active profile: picks its icon from a grid, resets it to predefined defaults, or
 * copies settings from another profile.
 */
public class PrefsProfileSettingsActivity extends BaseDialogActivity {
    final int maxIconCount      = 30;
    final int gridSpacingDp     = 10;
    final int spinnerPaddingDp  = 12;

    final int[] iconResIds      = {
        R.drawable.ic_pref_book,
        R.drawable.ic_pref_stats,
        R.drawable.ic_pref_rocket,
        R.drawable.ic_pref_calc,
        R.drawable.ic_pref_plants,
        R.drawable.ic_pref_chemistry,
        R.drawable.ic_pref_filer,
        R.drawable.ic_pref_calendar,
        R.drawable.ic_pref_bag,
        R.drawable.ic_pref_write,
        R.drawable.ic_pref_brush,
        R.drawable.ic_pref_photo,

        R.drawable.ic_pref_monitor,
        R.drawable.ic_pref_tvset,
        R.drawable.ic_pref_meteo,
        R.drawable.ic_pref_saturn,
        R.drawable.ic_pref_lightbulb,

        R.drawable.ic_pref_shirt,
        R.drawable.ic_pref_cheese,
        R.drawable.ic_pref_cooking,
        R.drawable.ic_pref_home,

        R.drawable.ic_pref_transports,
        R.drawable.ic_pref_dogprint,
        R.drawable.ic_pref_balloon,

        R.drawable.ic_pref_chess,
        R.drawable.ic_pref_pacman,

        R.drawable.ic_pref_swim,
        R.drawable.ic_pref_bike,
        R.drawable.ic_pref_dumbbell,
        R.drawable.ic_pref_running,

        R.drawable.ic_pref_headset,
        R.drawable.ic_pref_microphone,
        R.drawable.ic_pref_guitar,

        R.drawable.ic_pref_phone,
        R.drawable.ic_pref_social,
        R.drawable.ic_pref_chat
    };

    int spinnerPaddingPx;
    int paddingPx;

    Spinner             profileSpinner;
    ProfileSpinnerAdapter   profileSpinnerAdapter;

    GridView            iconGrid;
    ProfileGridAdapter  iconGridAdapter;
    /**
     * Entry 0 of profileNames is skipped throughout. Name i maps to index i - 1 here, in
     * selectedProfileIndex and in the spinner.
     */
    final int[]         profileIconIds = new int[ProfileManager.profileNames.length - 1];
    int             selectedProfileIndex;
    int             selectedGridPosition = 0;
    private int     savedIconResId = 0;

    @Override
    public final void onDialogAction(BaseDialog dialog) { }

    @Override
    public final void onDialogAction(BaseDialog dialog, Bundle resultBundle) {
        // The button that opened the confirmation dialog comes back under "viewId".
        int viewId = resultBundle.getInt("viewId");
        Logger.debug("test_preferences() prefName:%s",
            ProfilePrefs.getPrefs().getString("mThisProfileName", "trululu"));
        switch (viewId) {
            case R.id.btn_profile_reset:
                Logger.debugIndented(
                    1, "onClick profile_reset #%d", selectedProfileIndex);
                ProfilePrefs.resetAll();
                // Defaults are looked up by the index in profileNames, so the shifted index gets
                // its 1 back.
                ProfileDefaults.applyPredefinedDefaults(selectedProfileIndex + 1);
                // The grid's icon is written again after resetAll, so a reset keeps the chosen
                // icon.
                PrefInt.mProfileIconResId.setValue(iconResIds[selectedGridPosition]);
                ProfilePrefs.saveAll();
                Logger.unindent();
                break;
            case R.id.btn_profile_copy: {
                Logger.debug("onClick profile_copy");
                // The spinner position is shifted by one, like profileIconIds.
                SharedPreferences sourcePrefs =
                    ProfileManager.getPreferencesByName(
                        ProfileManager.profileNames[profileSpinner.getSelectedItemPosition() + 1]);
                ProfilePrefs.copyAllSourcePrefs2(sourcePrefs);
                // Don't copy the icon.
                PrefInt.mProfileIconResId.setAndCommit(iconResIds[selectedGridPosition]);
                break;
            }
        }
        // The toast is shown for any viewId, including one matched by neither case.
        Toast.makeText(this,
            getResources().getString(R.string.operation_completed_successfully), Toast.LENGTH_SHORT)
            .show();
    }

    @Override
    protected final int getLayoutResId() { return R.layout.activity_prefs_profilesettings; }

    @Override
    protected final int getToolbarId() { return -1; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = ProfilePrefs.getPrefs();
        String activeProfileName = GlobalSettings.getActiveProfileName();
        // ProfilePrefs is pointed at each profile in turn and set back to the active prefs after
        // the loop.
        for (int i = 1; i < ProfileManager.profileNames.length; i++) {
            String profileName = ProfileManager.profileNames[i];
            if (profileName.equals(activeProfileName)) {
                // If the active name is not found, selectedProfileIndex stays 0.
                selectedProfileIndex = i - 1;
            }
            SharedPreferences profilePrefs =
                ProfileManager.getPreferencesByName(profileName);
            ProfilePrefs.setPrefs(profilePrefs);
            profileIconIds[i - 1] = PrefInt.mProfileIconResId.read(profilePrefs);
        }
        ProfilePrefs.setPrefs(prefs);

        paddingPx = (int)DensityUtils.dpToPx(this, gridSpacingDp);
        spinnerPaddingPx = (int)DensityUtils.dpToPx(this, spinnerPaddingDp);

        savedIconResId = PrefInt.mProfileIconResId.value;
        // If the saved icon is not in iconResIds, position 0 stays selected.
        for (int i = 0; i < iconResIds.length; i++) {
            if (iconResIds[i] == savedIconResId) {
                selectedGridPosition = i;
            }
        }
        Logger.debug("init mSelectedGridPosition:%d", selectedGridPosition);

        iconGrid = findViewById(R.id.idlg_prof_grid);
        iconGridAdapter = new ProfileGridAdapter(this, this);
        iconGrid.setAdapter(iconGridAdapter);
        iconGrid.setOnItemClickListener(new ProfileItemClickListener(this));
        // Posted to the grid's queue, so it runs after onCreate returns.
        iconGrid.post(new ProfileGridPostRunnable(this));

        // Prepare the spinner

        profileSpinner = findViewById(R.id.spn_profile_copy);
        profileSpinnerAdapter = new ProfileSpinnerAdapter(this, this);
        profileSpinner.setAdapter(profileSpinnerAdapter);
        // The spinner starts on the active profile, using the same shifted index.
        profileSpinner.setSelection(selectedProfileIndex);

        findViewById(R.id.btn_profile_reset)
            .setOnClickListener(buttonClickListener);
        findViewById(R.id.btn_profile_copy)
            .setOnClickListener(buttonClickListener);
    }

    /**
     * Field initialisers run before onCreate, so the listener exists when the buttons are bound.
     */
    View.OnClickListener buttonClickListener = new ProfileButtonListener(this);
}
