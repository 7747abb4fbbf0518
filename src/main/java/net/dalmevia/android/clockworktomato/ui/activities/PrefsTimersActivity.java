/*
 * Shows and edits the settings of five timer sections (pomodoro, break, long break, extension and
 * pre-end alert length) as an accordion of collapsed rows, each opening an expanded table. Values
 * live in the PrefInt and PrefString enums: initUi copies them into the views, and edits come back
 * through dialogs (onDialogAction), the system ringtone picker (chooseNotificationSound, then
 * onActivityResult) and radio groups wired to an EndActionCheckListener. Each edit path stores the
 * new value and then refreshes the views that show it. Click, long-click and touch handling goes
 * to separate listener objects that hold this activity. Preferences are loaded in onCreate if
 * absent and are saved, with a widget update, on every pause; initUi runs when
 * onRequestPermissionsResult receives request code 255.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TableLayout;
import android.widget.TextView;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.RunningState;
import net.dalmevia.android.clockworktomato.TimerEngine;
import net.dalmevia.android.clockworktomato.TimerType;
import net.dalmevia.android.clockworktomato.anim.CollapseAnimation;
import net.dalmevia.android.clockworktomato.profiles.PrefInt;
import net.dalmevia.android.clockworktomato.profiles.PrefString;
import net.dalmevia.android.clockworktomato.profiles.ProfilePrefs;
import net.dalmevia.android.clockworktomato.widget.TomatoWidget;
import net.dalmevia.android.libs.Checksums;
import net.dalmevia.android.libs.logging.Logger;
import net.dalmevia.android.utils.TimeFormatter;
import net.dalmevia.android.utils.dialogs.BaseDialog;
import net.dalmevia.android.utils.dialogs.DialogActionListener;
import net.dalmevia.android.utils.permissions.PermissionManager;
import net.dalmevia.android.utils.widgets.TintableImageView;

public class PrefsTimersActivity extends BaseDialogActivity implements DialogActionListener {
    /**
     * Pairs laid out as collapsed row id then expanded table id, so index 2k is a section's row
     * and 2k+1 its table; loops over it must step by 2 and keep both entries of a pair together.
     */
    final static int[] timerRowPairs =  {R.id.prefsTimerRowCollapsedPom,           R.id.prefsTimerTableExpandedPom,
                                         R.id.prefsTimerRowCollapsedBreak,         R.id.prefsTimerTableExpandedBreak,
                                         R.id.prefsTimerRowCollapsedLongBreak,     R.id.prefsTimerTableExpandedLongBreak,
                                         R.id.prefsTimerRowCollapsedExtendedTimer, R.id.prefsTimerTableExpandedExtendedTimer,
                                         R.id.prefsTimerRowCollapsedPreEndSegment, R.id.prefsTimerTableExpandedPreEndSegment};

    /**
     * Same collapsed row ids at the even indices as timerRowPairs, with 0 in each odd slot where
     * the expanded table id would sit.
     */
    final static int[] collapsedRowIds = {R.id.prefsTimerRowCollapsedPom, 0,
                                          R.id.prefsTimerRowCollapsedBreak, 0,
                                          R.id.prefsTimerRowCollapsedLongBreak, 0,
                                          R.id.prefsTimerRowCollapsedExtendedTimer, 0,
                                          R.id.prefsTimerRowCollapsedPreEndSegment, 0};
    //region Android activity life cycle
    @Override
    protected final int getToolbarId() { return -1; }

    @Override
    protected final int getLayoutResId() {
        return R.layout.activity_prefs_timers;
    }
    //endregion

    //region create & main events
    final private String logTag = "TimerPrefsActivity";


    /**
     * Loads preferences only when none are loaded yet, so a return to this screen keeps what is
     * already in memory. Then registers two permissions and asks for storage access; the views are
     * filled later by initUi, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debugIndented(1, "onCreate()");
        super.onCreate(savedInstanceState);

        // AppData needs a context before loadUserPreferences can run, so setContext comes first.
        if(ProfilePrefs.getPrefs() == null) {
            AppData.setContext(this);
            AppData.loadUserPreferences();
        }

        // Code 1 (storage) carries callbacks for granted and denied; code 10 (phone state) has
        // none and is requested from setTickingVolume when ticking is turned on.
        permissionHelper = new PermissionManager(this);
        String rationale =  getString(R.string.permission_scan_storage_for_sounds);
        permissionHelper.register(1, Manifest.permission.READ_EXTERNAL_STORAGE, rationale,
                storageGrantedCallback, storageDeniedCallback);
        rationale =  getString(R.string.permission_read_phone_state);
        permissionHelper.register(10, Manifest.permission.READ_PHONE_STATE, rationale, null, null);

        // Only storage is requested at start, and initUi reads its grant state through
        // isGranted(1), so permissionHelper must exist before initUi runs.
        permissionHelper.request(1);

        Logger.unindent();
    }



    @Override
    protected void onPause() {
        Logger.debugIndented(1,"onPause()");
        super.onPause();
        // Store preferences
        ProfilePrefs.saveAll();
        // Sent after saveAll so the widget update follows the stored values.
        TomatoWidget.sendUpdateBroadcast();

        Logger.unindent();
    }



    @Override
    protected void onResume() {
        super.onResume();
        Logger.debugIndented(1, "onResume()");

        // check sounds previously selected
        Logger.debug("checkAllSounds()");
        // Runs every time the screen comes back, because sound files chosen earlier may have
        // changed while the app was away.
        new SoundCheckTask(this).execute();
        Logger.debugIndented(-1,"~(onResume())");
    }
    //endregion

    //region ui / animation
    private void animateView(int rowId,int viewId, boolean expanded) {
        View view = findViewById(viewId);
        // A scroll to the row is queued only when the view is hidden and is being expanded;
        // collapsing, or expanding an already visible view, never scrolls. Posting through a
        // Handler lets the scroll run after the current layout pass.
        boolean animate = false;
        if(view.getVisibility() != View.VISIBLE) {
            animate = expanded;
        }
        if (animate) {
            new Handler().post(new ScrollToRowRunnable(this, rowId));
        }
        // The same animation is started for both directions; the expanded flag only decides about
        // scrolling.
        CollapseAnimation expandAnimation = new CollapseAnimation(view, 350, 1, false);
        view.startAnimation(expandAnimation);
    }

    // collapses every expanded section
    private void collapseAllRows() {
        // Visits each pair (row at idx, table at idx + 1) and animates only the tables that are
        // visible now, so hidden ones are left alone.
        for(int idx = 0; idx < timerRowPairs.length; idx += 2) {
            if(findViewById(timerRowPairs[idx + 1]).getVisibility() == View.VISIBLE) {
                animateView(timerRowPairs[idx], timerRowPairs[idx + 1], false);
            }
        }
    }

    // opens the given section (closing the others), or closes it when it is open
    final void expandCollapseTable(int rowId, int tableId) {
        // A visible table is closed. Otherwise every open table is closed first, so at most one
        // section is open after a click.
        if (findViewById(tableId).getVisibility() == View.VISIBLE) {
            animateView(rowId, tableId, false);
        } else {
            collapseAllRows();
            animateView(rowId, tableId, true);
        }
    }

    // sounds are picked in the system ringtone picker: no inline selector is left open here
    final void hideAllSoundSelectors() {
    }

    /**
     * Cleared while initUi writes the stored values into the views and set again afterwards. It is
     * package-visible so the listener objects can read it.
     */
    boolean listenersEnabled = true;

    /**
     * Missing views are skipped. The duration is formatted from pref.value with
     * TimeFormatter.formatDurationPadded.
     */
    private void setDurationText(int txtViewId, PrefInt pref) {
        TextView txtViewDuration = findViewById(txtViewId);
        if(txtViewDuration != null ) {
            String duration = TimeFormatter.formatDurationPadded(pref.value);
            txtViewDuration.setText(duration);
        }
    }

    private void setSoundIcon(int iconViewId, PrefString pref)  {
        ImageView view = findViewById(iconViewId);
        if(view == null) return;
        // resolve() is called here, and its result chooses the icon: an empty string shows the
        // muted icon and any other string the speaker icon.
        String sound = pref.resolve(this);
        Drawable newIcon;
        if(sound.length() == 0) {
            newIcon = getResources().getDrawable(R.drawable.ic_volume_off_blk);
        } else {
            newIcon = getResources().getDrawable(R.drawable.ic_volume_on_blk);
        }
        view.setImageDrawable(newIcon);
    }

    /**
     * Reads pref.resolvedPath directly without calling resolve(). updateSoundElements always sets
     * the icons, which call resolve(), before this label.
     */
    private void setSoundLabel(int textViewId, PrefString pref) {
        TextView textview = findViewById(textViewId);
        if(textview == null) return;
        String path = pref.resolvedPath;
        // An empty path is replaced by the localized no-sound text, so the label never ends up
        // blank.
        if(path.length() == 0) {
            path = getResources().getString(R.string.prefsNoSound);
        }
        textview.setText(path);
    }

    //endregion
    //region Ui Element updates

    private void updateTicTacVolumeText(PrefInt pref) {
        TextView textView =  findViewById(R.id.prefsTimerTxtTicTacVolume);
        if(textView == null) return;
        // Two parallel arrays: arrTictacPercentValue holds the stored numbers as strings and
        // arrTictacPercent the texts shown, matched by index. For example, a value of 25 is
        // searched for as "25", and its index picks the text at the same position.
        String[] values = getResources().getStringArray(R.array.arrTictacPercentValue);
        int currIdx = 0;
        String currVal = String.valueOf(pref.value);
        // A value absent from the array keeps currIdx at 0, so the first text is shown.
        for(int idx = 0; idx < values.length; idx++) {
            if (currVal.equals(values[idx])) {
                currIdx = idx;
                break;
            }
        }
        String[] texts = getResources().getStringArray(R.array.arrTictacPercent);
        textView.setText(texts[currIdx]);
    }

    private void updateLongBreakFrequency(PrefInt pref) {
        TextView txtView = findViewById(R.id.prefsTimerTxtLongBreakFrequency);
        if(txtView == null) return;
        txtView.setText("" + pref.value);
    }

    /**
     * Filled at the end of initUi from a color resource and unset before then.
     */
    int headerColor;




    /**
     * Each of the six sound preferences drives two icons and one label. Both icons are passed the
     * same preference, so both show the same sound state; a constant not listed here changes no
     * view.
     */
    void updateSoundElements(PrefString soundPref) {
        Logger.debugIndented(1,"updateSoundUiElement %s", soundPref.name());
        switch(soundPref) {
            case mSoundPomodoroPreEndPath:
                setSoundIcon(R.id.prefsTimerIconPreEndAlert1, soundPref);
                setSoundIcon(R.id.prefsTimerIconPreEndAlert2, soundPref);
                setSoundLabel(R.id.prefsTimerTxtPomPreEndAlert, soundPref);
                break;

            case mSoundBreakPreEndPath:
                setSoundIcon(R.id.prefsTimerIconPreEndAlert3, soundPref);
                setSoundIcon(R.id.prefsTimerIconPreEndAlert4, soundPref);
                setSoundLabel(R.id.prefsTimerTxtBreakPreEndAlert, soundPref);
                break;

            case mSoundLBreakPreEndPath:
                setSoundIcon(R.id.prefsTimerIconPreEndAlert5, soundPref);
                setSoundIcon(R.id.prefsTimerIconPreEndAlert6, soundPref);
                setSoundLabel(R.id.prefsTimerTxtLongBreakPreEndAlert, soundPref);
                break;

            case mSoundPomodoroEndPath:
                setSoundIcon(R.id.prefsTimerIconEndAlert1, soundPref);
                setSoundIcon(R.id.prefsTimerIconEndAlert2, soundPref);
                setSoundLabel(R.id.prefsTimerTxtPomEndAlert, soundPref);
                break;

            case mSoundBreakEndPath:
                setSoundIcon(R.id.prefsTimerIconEndAlert3, soundPref);
                setSoundIcon(R.id.prefsTimerIconEndAlert4, soundPref);
                setSoundLabel(R.id.prefsTimerTxtBreakEndAlert, soundPref);
                break;

            case mSoundLBreakEndPath:
                setSoundIcon(R.id.prefsTimerIconEndAlert5, soundPref);
                setSoundIcon(R.id.prefsTimerIconEndAlert6, soundPref);
                setSoundLabel(R.id.prefsTimerTxtLongBreakEndAlert, soundPref);
                break;
        }
        Logger.unindent();
    }

    private void tintTicTacIcon(int iconViewId, PrefInt pref) {
        TintableImageView iconView = findViewById(iconViewId);
        if(iconView == null) return;
        // Starts as red and stays red for any value outside the cases below. 0 gives light grey
        // and the listed levels 10, 25, 60 and 100 give black; for example 50 stays red.
        int color = Color.RED;
        switch(pref.value) {
            case 0: color = 0xFFC0C0C0; break;
            case 10: case 25: case 60: case 100: color = Color.BLACK; break;
        }
        iconView.setTintColor(color);
    }

    /**
     * Static so it can be called without this activity; a null permissionManager skips the
     * phone-state request. The value is always stored. The running timer engine is changed only
     * while a pomodoro is current, and any other timer type just keeps the new value for later.
     */
    public static void setTickingVolume(PermissionManager permissionManager, int volume) {
        Logger.debugIndented(1, "setTickingVolume() " + volume);
        PrefInt.mTictacPercent.setValue(volume);
        boolean shouldPlay = volume > 0;
        // Request code 10 is the phone-state permission registered in onCreate, asked for only
        // when ticking is switched on.
        if(shouldPlay && permissionManager != null) {
            permissionManager.request(10);
        }
        Logger.debug("  should play: " + shouldPlay);
        RunningState runningState = AppData.runningState;
        TimerEngine timerEngine = AppData.getTimerEngine();
        Logger.debug("  current timer: " + AppData.currentType);
        if(AppData.currentType == TimerType.POMODORO) {
            Logger.debug("  running: " + runningState);
            // While a pomodoro runs, ticking is started or stopped to match the volume, and
            // stopping also refreshes the notification. When stopped, ticking is always stopped,
            // whatever the volume.
            if(runningState != RunningState.STOPPED) {
                if (shouldPlay) {
                    Logger.debug("  > starting tictac");
                    timerEngine.startTicTac(true, true);
                } else {
                    Logger.debug("  > stopping tictac");
                    timerEngine.stopTicTac();
                    timerEngine.showNotification(true, true);
                }
            } else {
                Logger.debug("  > stopping tictac");
                timerEngine.stopTicTac();
            }
        }
        Logger.unindent();
    }

    //endregion

    //region initUi(), set/assign methods
    final private OnClickListener clickListener = new PrefsTimersClickListener(this);
    /**
     * One shared long-click listener serves every view passed to setLongClickListeners.
     */
    final private OnLongClickListener longClickListener = new TimerLongClickListener(this);
    /**
     * Each id must exist in the layout, because the view is used without a null check.
     */
    private void setLongClickListeners(int... viewIds) {
        for(int viewId : viewIds) {
            View view = findViewById(viewId);
            view.setOnLongClickListener(longClickListener);
        }
    }

    /**
     * pref.value is used as the child index in the radio group: 0 checks the first button, 1 the
     * second, 2 the third. It must therefore be a valid child index.
     */
    private void checkEndActionRadio(int radioGroupId, PrefInt pref) {
        int value = pref.value;
        RadioGroup radioGroup = findViewById(radioGroupId);
        if(radioGroup == null) return;
        // The cast requires every child of the group to be a RadioButton.
        RadioButton endActionRadio = (RadioButton) radioGroup.getChildAt(value);
        endActionRadio.setChecked(true);
    }

    /**
     * Only the values 0, 1 and 2 have an icon (stop, continue, extend); rId stays 0 for any other
     * value.
     */
    final void setEndActionIcon(int iconId, PrefInt pref) {
        ImageView icon = findViewById(iconId);
        if (icon == null) return;
        Resources res = getResources();
        int rId = 0;
        switch(pref.value) {
            case 0: rId = R.drawable.ic_prf_end_stop; break;
            case 1: rId = R.drawable.ic_prf_end_continue; break;
            case 2: rId = R.drawable.ic_prf_end_extend; break;
        }
        Drawable drawable = res.getDrawable(rId);
        icon.setImageDrawable(drawable);
    }


    final void initUi() {
        Logger.debug("init_UI()");
        // Cached here so later code can test storage access without asking the permission manager
        // again.
        storagePermissionGranted = permissionHelper.isGranted(1);

        // Every expanded table starts hidden, which matches the state that animateView and
        // collapseAllRows test against.
        findViewById(R.id.prefsTimerTableExpandedPom).setVisibility(TableLayout.GONE);
        findViewById(R.id.prefsTimerTableExpandedBreak).setVisibility(TableLayout.GONE);
        findViewById(R.id.prefsTimerTableExpandedLongBreak).setVisibility(TableLayout.GONE);
        findViewById(R.id.prefsTimerTableExpandedExtendedTimer).setVisibility(TableLayout.GONE);
        findViewById(R.id.prefsTimerTableExpandedPreEndSegment).setVisibility(TableLayout.GONE);

        View topRow = findViewById(R.id.prefsTimerRowCollapsedPom);
        // Posted to the top row so RowPositionsUpdater runs after the layout pass, once rows have
        // positions.
        topRow.post(new RowPositionsUpdater(this));


        // Listeners stay disabled from here until every stored value has been written into the
        // views.
        listenersEnabled = false;
        // POMODORO
        setDurationText(R.id.prefsTimerTxtPomDuration1, PrefInt.mLengthPomodoro);
        // Each duration is shown twice, in the collapsed row and in the expanded table, and both
        // views are fed from the same preference. Only the second view of each pair later gets a
        // click listener.
        setDurationText(R.id.prefsTimerTxtPomDuration2, PrefInt.mLengthPomodoro);

        tintTicTacIcon(R.id.prefsTimerIconTicTac1, PrefInt.mTictacPercent);
        tintTicTacIcon(R.id.prefsTimerIconTicTac2, PrefInt.mTictacPercent);
        updateTicTacVolumeText(PrefInt.mTictacPercent);


        updateSoundElements(PrefString.mSoundPomodoroPreEndPath);
        updateSoundElements(PrefString.mSoundPomodoroEndPath);

        // The radio button is checked before the group gets its change listener, so this initial
        // selection does not reach EndActionCheckListener.
        checkEndActionRadio(R.id.prefsTimerEndRadioPom, PrefInt.mTimerEndActionPomodoro);
        setEndActionIcon(R.id.prefsTimerIconEndAction1, PrefInt.mTimerEndActionPomodoro);

        // BREAK
        setDurationText(R.id.prefsTimerTxtBreakDuration1, PrefInt.mLengthBreak);
        setDurationText(R.id.prefsTimerTxtBreakDuration2, PrefInt.mLengthBreak);

        updateSoundElements(PrefString.mSoundBreakPreEndPath);
        updateSoundElements(PrefString.mSoundBreakEndPath);

        checkEndActionRadio(R.id.prefsTimerEndRadioBreak, PrefInt.mTimerEndActionBreak);
        setEndActionIcon(R.id.prefsTimerIconEndAction3, PrefInt.mTimerEndActionBreak);

        // LONG BREAK
        setDurationText(R.id.prefsTimerTxtLongBreakDuration1, PrefInt.mLengthLongBreak);
        setDurationText(R.id.prefsTimerTxtLongBreakDuration2, PrefInt.mLengthLongBreak);
        updateLongBreakFrequency(PrefInt.mFrequencyLongBreak);

        updateSoundElements(PrefString.mSoundLBreakPreEndPath);
        updateSoundElements(PrefString.mSoundLBreakEndPath);

        checkEndActionRadio(R.id.prefsTimerEndRadioLongBreak, PrefInt.mTimerEndActionLBreak);
        setEndActionIcon(R.id.prefsTimerIconEndAction5, PrefInt.mTimerEndActionLBreak);

        // EXTENSION
        setDurationText(R.id.prefsTimerTxtExtendedDuration1, PrefInt.mLengthExtended);
        setDurationText(R.id.prefsTimerTxtExtendedDuration2, PrefInt.mLengthExtended);

        // PRE-END ELAPSED ALERT LENGTH
        setDurationText(R.id.prefsTimerTxtPreEndDuration1, PrefInt.mPreEndAlertLength);
        setDurationText(R.id.prefsTimerTxtPreEndDuration2, PrefInt.mPreEndAlertLength);

        // initialization is complete, activate changelisteners now
        listenersEnabled = true;

        //region assign click listeners
        // collapsed rows
        setTouchAndClickListeners(R.id.prefsTimerRowCollapsedPom,
                R.id.prefsTimerRowCollapsedBreak,
                R.id.prefsTimerRowCollapsedLongBreak,
                R.id.prefsTimerRowCollapsedExtendedTimer,
                R.id.prefsTimerRowCollapsedPreEndSegment);

        // durations
        setTouchAndClickListeners(R.id.prefsTimerTxtPomDuration2,
                R.id.prefsTimerTxtBreakDuration2,
                R.id.prefsTimerTxtLongBreakDuration2,
                R.id.prefsTimerTxtExtendedDuration2,
                R.id.prefsTimerTxtPreEndDuration2);

        // TicTac
        setTouchAndClickListeners(R.id.prefsTimerTxtTicTacVolume);

        // Long break frequency
        setTouchAndClickListeners(R.id.prefsTimerTxtLongBreakFrequency);

        // alert sounds and end actions
        setTouchAndClickListeners(R.id.prefsTimerTxtPomPreEndAlert,
                R.id.prefsTimerTxtBreakPreEndAlert,
                R.id.prefsTimerTxtLongBreakPreEndAlert);
        setTouchAndClickListeners(R.id.prefsTimerTxtPomEndAlert,
                R.id.prefsTimerTxtBreakEndAlert,
                R.id.prefsTimerTxtLongBreakEndAlert);
        setTouchAndClickListeners(R.id.prefsTimerEndActionStop1,
                R.id.prefsTimerEndActionStop2,
                R.id.prefsTimerEndActionStop3);

        setTouchAndClickListeners(R.id.prefsTimerEndActionStartNext1,
                R.id.prefsTimerEndActionStartNext2,
                R.id.prefsTimerEndActionStartNext3);
        setTouchAndClickListeners(R.id.prefsTimerEndActionExtend1,
                R.id.prefsTimerEndActionExtend2,
                R.id.prefsTimerEndActionExtend3);


        // long clicks
        setLongClickListeners(R.id.prefsTimerIconDuration1,
                R.id.prefsTimerIconDuration2,
                R.id.prefsTimerIconDuration3,
                R.id.prefsTimerIconDuration4,
                R.id.prefsTimerIconDuration5);
        // The number suffixes differ between groups (the end action icons 2, 4, 6 and 7) and must
        // match the ids in the layout, because a missing id fails when its long-click listener is
        // set.
        setLongClickListeners(  R.id.prefsTimerIconEndAction2,
                R.id.prefsTimerIconEndAction4,
                R.id.prefsTimerIconEndAction6,
                R.id.prefsTimerIconEndAction7);
        setLongClickListeners(  R.id.prefsTimerIconEndAlert2,
                R.id.prefsTimerIconEndAlert4,
                R.id.prefsTimerIconEndAlert6);
        setLongClickListeners(  R.id.prefsTimerIconPreEndAlert2,
                R.id.prefsTimerIconPreEndAlert4,
                R.id.prefsTimerIconPreEndAlert6,
                R.id.prefsTimerIconPreEndAlert7);
        setLongClickListeners(  R.id.prefsTimerIconTicTac2,
                R.id.prefsTimerIconTicTac3);
        setLongClickListeners(  R.id.prefsTimerLBreakFrequency1);
        setLongClickListeners(  R.id.prefsTimerIconPreEndDuration);
        setLongClickListeners(  R.id.prefsTimerEndActionStop1,
                R.id.prefsTimerEndActionStop2,
                R.id.prefsTimerEndActionStop3);
        setLongClickListeners(  R.id.prefsTimerEndActionStartNext1,
                R.id.prefsTimerEndActionStartNext2,
                R.id.prefsTimerEndActionStartNext3);
        setLongClickListeners(  R.id.prefsTimerEndActionExtend1,
                R.id.prefsTimerEndActionExtend2,
                R.id.prefsTimerEndActionExtend3);

        //endregion

        // Check END action selections with radio buttons
        RadioGroup radioGroup;
        // Change listeners are attached only after checkEndActionRadio above has set the initial
        // selection, so that setup does not count as a user change.
        radioGroup = findViewById(R.id.prefsTimerEndRadioPom);
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);
        radioGroup = findViewById(R.id.prefsTimerEndRadioBreak);
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);
        radioGroup = findViewById(R.id.prefsTimerEndRadioLongBreak);
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);

        // Read last, once the views are wired, and kept in headerColor for later use.
        headerColor = getResources().getColor(R.color.prftmr_headerbackground);
    }

    //endregion ui / Animation



    //region Ui Events: click, touch
    private final OnCheckedChangeListener checkedChangeListener = new EndActionCheckListener(this);
    /**
     * One touch listener instance is shared by every view passed to setTouchAndClickListeners.
     */
    private final OnTouchListener touchListener = new RowTouchListener(this);

    /**
     * Each view gets both the shared touch listener and the shared click listener. Each id must
     * resolve to a view, as no null check is made.
     */
    private void setTouchAndClickListeners(int... viewIds) {
        for(int viewId : viewIds) {
            View view = findViewById(viewId);
            view.setOnTouchListener(touchListener);
            view.setOnClickListener(clickListener);
        }
    }
    //endregion

    //region permissions handling
    PermissionManager permissionHelper;
    /**
     * False until initUi sets it from the permission manager.
     */
    boolean storagePermissionGranted = false;


    /**
     * Built during field initialization, so both runnables exist before onCreate passes them to
     * register.
     */
    Runnable storageGrantedCallback = new ShowSoundCheckRunnable(this);
    Runnable storageDeniedCallback = new HideSoundCheckRunnable(this);

    /**
     * Code 255 is taken here, runs initUi and is not passed to the permission manager. Any other
     * code goes to the manager first, and to the base class only when the manager does not handle
     * it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.debug("onRequestResult code:%d", requestCode);
        if(requestCode == 255) {
            initUi();
            return;
        }
        boolean handled = permissionHelper.onRequestResult(requestCode, permissions, grantResults );
        if(handled == false) {
            Logger.debug("  code:%d not handled, calling parent method.", requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    //endregion

    //region sound
    void chooseNotificationSound(int viewId) {
        Logger.debug("chooseNotificationSound");
        // Maps the tapped label to the sound preference it edits, a picker title such as "Pomodoro
        // | pre-end alert" and a request code. Codes 1 to 3 are the pre-end sounds and 4 to 6 the
        // end sounds, matching the switch in onActivityResult.
        Resources res = getResources();
        String currentUri;
        String title;
        int requestCode;
        switch(viewId) {
            case R.id.prefsTimerTxtPomPreEndAlert:
                currentUri = PrefString.mSoundPomodoroPreEndPath.value;
                title = res.getString(R.string.prefsTimerNamePomodoro) + " | "
                        + res.getString(R.string.prefsTimerPreEndAlert);
                requestCode = 1;
                break;
            case R.id.prefsTimerTxtPomEndAlert:
                currentUri = PrefString.mSoundPomodoroEndPath.value;
                title = res.getString(R.string.prefsTimerNamePomodoro) + " | "
                        + res.getString(R.string.prefsTimerEndAlert);
                requestCode = 4;
                break;
            case R.id.prefsTimerTxtBreakPreEndAlert:
                currentUri = PrefString.mSoundBreakPreEndPath.value;
                title = res.getString(R.string.prefsTimerNameBreak) + " | "
                        + res.getString(R.string.prefsTimerPreEndAlert);
                requestCode = 2;
                break;
            case R.id.prefsTimerTxtBreakEndAlert:
                currentUri = PrefString.mSoundBreakEndPath.value;
                title = res.getString(R.string.prefsTimerNameBreak) + " | "
                        + res.getString(R.string.prefsTimerEndAlert);
                requestCode = 5;
                break;
            case R.id.prefsTimerTxtLongBreakPreEndAlert:
                currentUri = PrefString.mSoundLBreakPreEndPath.value;
                title = res.getString(R.string.prefsTimerNameLongBreak) + " | "
                        + res.getString(R.string.prefsTimerPreEndAlert);
                requestCode = 3;
                break;
            case R.id.prefsTimerTxtLongBreakEndAlert:
                currentUri = PrefString.mSoundLBreakEndPath.value;
                title = res.getString(R.string.prefsTimerNameLongBreak) + " | "
                        + res.getString(R.string.prefsTimerEndAlert);
                requestCode = 6;
                break;
            // An unknown view still opens the picker, with an empty title and request code 0, and
            // onActivityResult maps code 0 to no preference.
            default:
                currentUri = "";
                title = "";
                requestCode = 0;
                break;
        }
        // Lists notification sounds only. The default entry is hidden and the silent entry is
        // offered, so the user can choose no sound.
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, title);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        // The stored value is parsed as the current selection, so the picker opens with it marked.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(currentUri));
        startActivityForResult(intent, requestCode);
    }

    /**
     * Stores a picked ringtone URI in the preference chosen by the request code and refreshes that
     * sound's icons and label.
     */
    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent intent) {
        Logger.debugIndented(1, "onActivityResult req.code:%d rest.code:%d", requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancel or any other non-OK result leaves the preference unchanged. The log indentation
        // is undone before this early return as well.
        if (resultCode != RESULT_OK) {
            Logger.unindent();
            return;
        }

        // A missing intent or picked URI, which is what the silent choice gives, becomes the empty
        // string, and setSoundIcon then shows the muted icon.
        String pickerUri = null;
        Uri uri = null;
        if(intent != null) {
            uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        }
        if(uri != null) {
            pickerUri = uri.toString();
        }
        if(pickerUri == null) {
            pickerUri = "";
        }
        Logger.debug("Sound picker result, soundUri:'%s'", pickerUri);
        PrefString pref = null;
        // The codes mirror those set in chooseNotificationSound; any other code leaves pref null,
        // and nothing is stored.
        switch (requestCode) {
            case 1: pref = PrefString.mSoundPomodoroPreEndPath; break;
            case 2: pref = PrefString.mSoundBreakPreEndPath; break;
            case 3: pref = PrefString.mSoundLBreakPreEndPath; break;
            case 4: pref = PrefString.mSoundPomodoroEndPath; break;
            case 5: pref = PrefString.mSoundBreakEndPath; break;
            case 6: pref = PrefString.mSoundLBreakEndPath; break;
        }
        if(pref != null) {
            // Assigned to the value field directly, unlike the PrefInt edits that go through
            // setValue.
            pref.value = pickerUri;
            updateSoundElements(pref);
        }
        Logger.unindent();
    }
    //endregion

    //region DIALOG callbacks
    @Override
    public final void onDialogAction(BaseDialog dlg) {
    }

    /**
     * dlg.tag chooses what the result bundle holds: 1 is a duration from the time picker, 2 the
     * ticking volume, 3 the long break frequency. Other tags are ignored.
     */
    @Override
    public final void onDialogAction(BaseDialog dlg, Bundle result) {
        switch(dlg.tag) {
            case 1: { // duration
                // The bundle carries the new length and the ids of the two views showing it;
                // viewId1 is the clicked view and decides which preference is edited.
                int value = result.getInt("DTP_timerlength");
                Logger.debug("Time picker result: " + value);
                int elementId = result.getInt("viewId0");
                int itemClickedId = result.getInt("viewId1");
                // An id not listed below leaves the pomodoro length selected, so the value is
                // written to that preference.
                PrefInt pref = PrefInt.mLengthPomodoro;
                switch(itemClickedId) {
                    case R.id.prefsTimerTxtPomDuration2: pref = PrefInt.mLengthPomodoro; break;
                    case R.id.prefsTimerTxtBreakDuration2: pref = PrefInt.mLengthBreak; break;
                    case R.id.prefsTimerTxtLongBreakDuration2: pref = PrefInt.mLengthLongBreak; break;
                    case R.id.prefsTimerTxtExtendedDuration2: pref = PrefInt.mLengthExtended; break;
                    case R.id.prefsTimerTxtPreEndDuration2: pref = PrefInt.mPreEndAlertLength; break;
                }
                pref.setValue(value);
                // Both copies of the duration are refreshed, the clicked view and its partner, so
                // collapsed and expanded rows agree.
                setDurationText(itemClickedId, pref);
                setDurationText(elementId, pref);
                break;
            }

            case 2: { // tictac volume
                String val = result.getString("DLS_currentvalue");
                // setTickingVolume stores the new value before the icons and label are refreshed
                // from it.
                int percent = Checksums.toIndex(val);
                PrefsTimersActivity.setTickingVolume(permissionHelper, percent);
                tintTicTacIcon(R.id.prefsTimerIconTicTac1, PrefInt.mTictacPercent);
                tintTicTacIcon(R.id.prefsTimerIconTicTac2, PrefInt.mTictacPercent);
                updateTicTacVolumeText(PrefInt.mTictacPercent);
                break;
            }

            // The chosen list entry is converted with Checksums.toIndex and stored, and then the
            // frequency label is redrawn from the stored value.
            case 3: { // long break frequency
                String val = result.getString("DLS_currentvalue");
                PrefInt.mFrequencyLongBreak.setValue(Checksums.toIndex(val));
                updateLongBreakFrequency(PrefInt.mFrequencyLongBreak);
                break;
            }

        }
    }
    //endregion

}
