/*
 * Checks the preferences screen and the sub-screens it opens: timer settings, clock design and
 * watch design, plus the send_mail item and how settings load when no preferences are loaded. Each
 * test starts from reset profile settings and a configuration loaded as in a new process. A test
 * reaches a sub-screen by tapping a settings row: openedBySettingsItem builds PreferencesActivity,
 * finds the fragment by its tag, finds the row index by identity in the root adapter, and returns
 * the intent that the click started. Other test classes in the package reuse fragment, tap and
 * openedBySettingsItem.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.JinyuMeng.pomonow.R;

import java.io.File;
import java.time.Duration;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.NewProcess;
import net.dalmevia.android.clockworktomato.backup.FileHelper;
import net.dalmevia.android.clockworktomato.profiles.BooleanSetting;
import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.clockworktomato.profiles.PrefInt;
import net.dalmevia.android.clockworktomato.profiles.ProfilePrefs;
import net.dalmevia.android.clockworktomato.shortcuts.Start;
import net.dalmevia.android.clockworktomato.ui.clockscreen.PreferencesFragment;
import net.dalmevia.android.utils.dialogs.BaseDialog;
import net.dalmevia.android.utils.widgets.BaseSlider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Jobs 13-15: the preferences screen, the timer settings, the clock and watch design; job 22's
 * send_mail item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Without this reset, values held in the static setting enums by an earlier test would
        // leak into the next one.
        ProfilePrefs.resetAll(); // the setting enums are static too
        app = NewProcess.loadConfiguration();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** lets the dialogs lay out and close: they do so on the next frames */
    private static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The settings screen as the main screen's config button opens it. */
    private static ActivityController<PreferencesActivity> openSettings() {
        // The saved version stops MotherActivity from taking the first-run path, so its config
        // button can be clicked straight away.
        GlobalSettings.saveAppVersion(); // not the first run
        MotherActivity mother = Robolectric.buildActivity(MotherActivity.class).setup().get();
        mother.findViewById(R.id.btn_config).performClick();
        Intent open = shadowOf(mother).getNextStartedActivity();
        // The test fails here if the config button opens anything other than PreferencesActivity.
        assertEquals(PreferencesActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<PreferencesActivity> c = Robolectric.buildActivity(PreferencesActivity.class, open).setup();
        idle();
        return c;
    }

    public static PreferencesFragment fragment(PreferencesActivity settings) {
        // The fragment is found by its tag, so a change to the tag used when it is added breaks
        // every caller.
        return (PreferencesFragment) settings.getSupportFragmentManager().findFragmentByTag("PREF_FRAGMENT");
    }

    /** Taps the row of the settings item with this key. */
    public static void tap(PreferencesFragment fragment, String key) {
        // Calls the screen's click handler directly, with no row view and an id of 0. The index
        // must be the item's position in the root adapter, which indexOf finds.
        fragment.getPreferenceScreen().onItemClick(fragment.getListView(), null,
                indexOf(fragment, fragment.findPreference(key)), 0);
        frames();
    }

    /** The screen that a tap on the settings item with this key opens. */
    static Intent openedBySettingsItem(String key) {
        // Builds a fresh settings screen on every call, without going through the main screen.
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        idle();
        tap(fragment(settings), key);
        Intent next = shadowOf(settings).getNextStartedActivity();
        // The key is the failure message, so a tap that started nothing names the row it came
        // from.
        assertNotNull(key, next);
        return next;
    }

    // job 13: the settings screen lists its items; a list choice reaches the profile and the timer
    @Test
    public void settingsScreenShowsItemsAndAListChoiceReachesTheProfile() {
        ActivityController<PreferencesActivity> c = openSettings();
        PreferencesFragment fragment = fragment(c.get());
        // The check only needs more than ten rows, not an exact count.
        assertTrue(fragment.getListView().getAdapter().getCount() > 10);
        assertNotNull(fragment.findPreference("group_exp_pack"));
        assertTrue(fragment.findPreference("infos_description").getSummary().toString().endsWith("\nv.1.0 (1)"));

        ListPreference frequency = (ListPreference) fragment.findPreference("mFrequencyLongBreak");
        tap(fragment, "mFrequencyLongBreak");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item indices start at 0, so index 5 is the sixth entry.
        shadowOf(dialog).clickOnItem(5); // "After 6 pomodoros"
        frames();
        assertEquals("After 6 pomodoros", frequency.getSummary().toString());

        // The choice reaches the profile and the PrefInt enum only by the time the screen pauses,
        // which is why the asserts follow pause.
        c.pause();
        assertEquals("6", ProfilePrefs.getPrefs().getString("mFrequencyLongBreak", ""));
        assertEquals(6, PrefInt.mFrequencyLongBreak.value);

        // back on the screen, a new choice still updates the summary
        c.resume();
        tap(fragment, "mFrequencyLongBreak");
        // Index 3 gives "After 4 pomodoros". This shows that the summary still updates after a
        // pause and resume cycle.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        frames();
        assertEquals("After 4 pomodoros", frequency.getSummary().toString());
    }

    // job 13: a closed settings screen is not kept alive by its static entry
    @Test
    public void closedSettingsScreenIsLetGo() {
        ActivityController<PreferencesActivity> c = openSettings();
        c.pause().stop().destroy();
        // Destroying the screen must clear the static instance.
        assertNull(PreferencesActivity.instance);
    }

    // job 13: a stored ticking volume opens as the item's summary, and a new pick replaces it
    @Test
    public void tickingVolumeStoredAndPickedShowsAsTheSummary() {
        SharedPreferences.Editor ed = ProfilePrefs.getPrefs().edit();
        // The volume is stored as the string "25" before the screen opens, so the summary is built
        // from the stored value.
        ProfilePrefs.commitEditor(ed.putString("mTictacPercent", "25"));
        ActivityController<PreferencesActivity> c = openSettings();
        PreferencesFragment fragment = fragment(c.get());
        ListPreference volume = (ListPreference) fragment.findPreference("mTictacPercent");
        assertEquals("25 percent", volume.getSummary().toString());

        tap(fragment, "mTictacPercent");
        // Index 3 of the volume list shows as "60 percent".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        frames();
        assertEquals("60 percent", volume.getSummary().toString());
    }

    private static int indexOf(PreferencesFragment fragment, android.preference.Preference pref) {
        android.widget.ListAdapter adapter = fragment.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Compares by reference. It only searches the top-level rows, and an item that is not
            // listed throws an AssertionError naming its key.
            if (adapter.getItem(i) == pref) return i;
        }
        throw new AssertionError("not listed: " + pref.getKey());
    }

    /** The timer settings with the pomodoro row opened by a click. */
    private ActivityController<PrefsTimersActivity> pomodoroTimerSettings() {
        // Only read access is granted here, enough to look up the sound titles.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // the device's default notification sound, which the "(noDefault)" sounds fall back to
        NewProcess.notificationSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        ActivityController<PrefsTimersActivity> c =
                Robolectric.buildActivity(PrefsTimersActivity.class, openedBySettingsItem("timer_settings")).setup();
        idle();
        // The pomodoro row starts collapsed; the click expands it so that its duration and
        // end-alert controls can be clicked.
        c.get().findViewById(R.id.prefsTimerRowCollapsedPom).performClick();
        idle();
        return c;
    }

    // job 14: a 20-minute pomodoro set in the timer settings is the next start's length
    @Test
    public void pomodoroLengthSetInTimerSettingsIsTheNextStartsLength() {
        ActivityController<PrefsTimersActivity> c = pomodoroTimerSettings();
        PrefsTimersActivity activity = c.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.prefsTimerTableExpandedPom).getVisibility());

        activity.findViewById(R.id.prefsTimerTxtPomDuration2).performClick();
        // The time picker is the BaseDialog that the activity keeps in its dialog field.
        BaseDialog picker = activity.dialog;
        ((EditText) picker.findViewById(R.id.etHour)).setText("0");
        ((EditText) picker.findViewById(R.id.etMin)).setText("20");
        ((EditText) picker.findViewById(R.id.etSec)).setText("0");
        // The right button confirms the picker, after which the label reads the new duration.
        picker.findViewById(R.id.idlg_btn_right).performClick();
        idle();
        assertEquals("00:20:00", ((android.widget.TextView) activity.findViewById(R.id.prefsTimerTxtPomDuration1)).getText().toString());
        c.pause().stop().destroy();

        // a new process reads the stored length
        PrefInt.mLengthPomodoro.value = 1500;
        // The in-memory length was set to 1500 seconds (25 minutes), so only a real reload from
        // the stored profile can give 20 minutes. Clearing configLoaded makes loadConfiguration
        // run again.
        AppData.configLoaded = false;
        AppData.loadConfiguration(app);
        Robolectric.buildActivity(Start.class).setup();
        idle();
        // 20 minutes is 1200 seconds, so the timer started by the Start shortcut spans 1200
        // between start and end.
        assertEquals(1200, AppData.currentEndTime - AppData.currentStartTime);
    }

    /** The device's sound library: one notification sound, "Bell", row 7 of the internal audio. */
    public static class SoundLibrary extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Matches in two ways: by a URI path ending in "/7" when no selection arguments are given,
         * or by a first argument equal to "Bell". A matching row has _id 7, title "Bell" and null
         * in every other requested column. Any other query returns an empty cursor.
         */
        @Override public android.database.Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            android.database.MatrixCursor rows = new android.database.MatrixCursor(columns);
            if (args == null ? uri.getPath().endsWith("/7") : "Bell".equals(args[0])) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++)
                    row[i] = columns[i].equals("_id") ? 7 : columns[i].equals("title") ? "Bell" : null;
                rows.addRow(row);
            }
            return rows;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues values, String where, String[] args) { return 0; }
    }

    // job 14: a sound picked shows its title; it and an end action checked reach the profile
    @Test
    public void pickedSoundAndEndActionAreStored() {
        Robolectric.setupContentProvider(SoundLibrary.class, "media");
        ActivityController<PrefsTimersActivity> c = pomodoroTimerSettings();
        PrefsTimersActivity activity = c.get();

        activity.findViewById(R.id.prefsTimerTxtPomEndAlert).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(android.media.RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        android.net.Uri bell = android.net.Uri.parse("content://media/internal/audio/media/7");
        // ShadowMediaPlayer needs media info for a data source before it will play it. This
        // registers the Bell URI with a duration of 1000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, bell), new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra(android.media.RingtoneManager.EXTRA_RINGTONE_PICKED_URI, bell));
        ((android.widget.RadioButton) activity.findViewById(R.id.prefsTimerEndActionExtend1)).performClick();
        android.widget.TextView label = activity.findViewById(R.id.prefsTimerTxtPomEndAlert);
        // The label shows the title the provider gives for row 7.
        assertEquals("Bell", label.getText().toString());
        c.pause();

        assertEquals(bell.toString(), ProfilePrefs.getPrefs().getString("mSoundPomodoroEndPath", ""));
        // The first extend radio button stores end action 2. The stored key is mTimerEndActionPom,
        // not the enum's name.
        assertEquals(2, PrefInt.mTimerEndActionPomodoro.value);
        assertEquals(2, ProfilePrefs.getPrefs().getInt("mTimerEndActionPom", -1));
    }

    // job 15: a colour picked for the widget clock is stored for the widget only and drawn
    @Test
    public void clockDesignColourChangeIsStoredForTheWidget() {
        ActivityController<PrefsClockDesignActivity> c =
                Robolectric.buildActivity(PrefsClockDesignActivity.class, openedBySettingsItem("clock_design")).setup();
        PrefsClockDesignActivity activity = c.get();
        // Picks the widget clock, so the colour below goes to the widget keys and not to the
        // app's.
        activity.findViewById(R.id.prefclock_radWidget).performClick();
        idle();
        // The app colour is read before the change, to show later that it stays the same.
        int appColor = PrefInt.mColorPomodoro.value;

        activity.findViewById(R.id.prefclock_btnPom).performClick();
        BaseDialog picker = activity.dialog;
        GridView grid = (GridView) picker.findViewById(R.id.idlg_colorpicker_swatch_grid);
        // Clicks swatch 12; the colour expected is entry 12 of clock_color_set.
        grid.performItemClick(grid.getAdapter().getView(12, null, grid), 12, 12);
        picker.findViewById(R.id.idlg_btn_right).performClick();
        idle();

        int picked = activity.getResources().getIntArray(R.array.clock_color_set)[12];
        SharedPreferences prefs = ProfilePrefs.getPrefs();
        assertEquals(picked, prefs.getInt("mColorWidgetPomodoro", 0));
        // mColorPomodoro either keeps its old value or is never written; the default of appColor
        // covers both cases.
        assertEquals(appColor, prefs.getInt("mColorPomodoro", appColor));
        // The widget's hand set at index 1 draws the picked colour.
        assertEquals(picked, activity.handSets[1].pomodoroColor);
    }

    // job 15: the roundness slider drag stores the widget's value
    @Test
    public void roundnessSliderDragIsStored() {
        PrefsClockDesignActivity activity = Robolectric.buildActivity(PrefsClockDesignActivity.class).setup().get();
        activity.findViewById(R.id.prefclock_radWidget).performClick();
        BaseSlider slider = (BaseSlider) activity.findViewById(R.id.prefclock_sliderRoundness);
        // Measuring and laying out at 600 by 64 pixels gives touch positions a fixed width to map
        // onto.
        slider.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                       View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 600, 64);
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 32, 0));
        // The finger goes down at the middle (300) and lifts at x 32 of 600, which drags the
        // slider to its lowest value.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 32, 32, 0));

        assertEquals(0, slider.getValue());
        assertEquals(1, ProfilePrefs.getPrefs().getInt("mWidgetRoundRatio", -1)); // clamped to 1..999
        // Only the widget's ratio is written; the phone key is absent, so the default of 999 comes
        // back.
        assertEquals(999, ProfilePrefs.getPrefs().getInt("mPhoneRoundRatio", 999));
    }

    // job 15: without the watch apps the watch design opens the store page
    @Test
    public void watchStarterOpensTheStorePageWithoutWatchApp() {
        Robolectric.buildActivity(PrefsWatchStarterActivity.class, openedBySettingsItem("watch_design")).setup();
        // No watch app is installed, so the starter forwards to the store screen. The intent is
        // read from the application's started activities.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PrefsWatchToTheStoreActivity.class.getName(), next.getComponent().getClassName());

        PrefsWatchToTheStoreActivity store = Robolectric.buildActivity(PrefsWatchToTheStoreActivity.class, next).setup().get();
        store.findViewById(R.id.watchToStoreBtn).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        // The button opens the store listing with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=net.dalmevia.android.cwtwear",
                     view.getDataString());
    }

    // job 22: the send_mail item writes the ring log to debug.csv and attaches it to the e-mail
    @Test
    public void sendMailItemAttachesTheRingLog() {
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        idle();
        tap(fragment(settings), "send_mail");

        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual mail intent, of type message/rfc822.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        File log = new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + app.getPackageName() + "/debug/debug.csv");
        // The attachment is a file URI to debug.csv under the app's debug folder in external
        // storage.
        assertEquals(Uri.parse("file://" + log.getAbsolutePath()), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        // The log written by the tap records the Send E-Mail action.
        assertTrue(FileHelper.readText(log.getPath()).contains("Send E-Mail"));
    }

    // rule: the settings read with no preferences loaded reload the active profile first
    @Test
    public void loadWithoutPreferencesReloadsTheActiveProfile() {
        SharedPreferences.Editor ed = ProfilePrefs.getPrefs().edit();
        ed.putBoolean("mRoundTimerEnd", true).putInt("mLengthBreak", 420).putString("mTasklistFilename", "work.txt");
        ProfilePrefs.commitEditor(ed);
        // Preferences are set to null before each load, so every load must reload the active
        // profile to find the values committed above.
        ProfilePrefs.setPrefs((SharedPreferences) null);

        assertTrue(BooleanSetting.mRoundTimerEnd.load(null));
        ProfilePrefs.setPrefs((SharedPreferences) null);
        assertEquals(420, PrefInt.mLengthBreak.load(null));
        ProfilePrefs.setPrefs((SharedPreferences) null);
        assertEquals("work.txt", net.dalmevia.android.clockworktomato.profiles.PrefString.mTasklistFilename.load(null));
        ProfilePrefs.setPrefs((SharedPreferences) null);
        ProfilePrefs.saveAll();
        // saveAll with no preferences loaded still writes PREFERENCES_VERSION as 25.
        assertEquals(25, ProfilePrefs.getPrefs().getInt("PREFERENCES_VERSION", -1));
    }
}
