/*
 * Base screen for editing clock face settings, with one preview per entry of displayTypes and
 * controls (sliders, tint buttons, checkboxes, copy and paste) bound to PrefClockSettings entries
 * for the preview at index displayType. onCreate fixes the demo times, builds the designs and
 * previews through subclass hooks, and binds the listeners. onResume loads the profiles, copies
 * the setting values into the controls and redraws every preview. Each edit commits its setting;
 * persistAndRefresh then saves all profile prefs and broadcasts only when the selected display
 * type is 2.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.JinyuMeng.pomonow.R;

import java.util.Calendar;

import net.dalmevia.android.clockface.ClockDesign;
import net.dalmevia.android.clockface.HandStyle;
import net.dalmevia.android.clockworktomato.wear.ConfigBroadcaster;
import net.dalmevia.android.clockworktomato.profiles.BooleanSetting;
import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.clockworktomato.profiles.PrefClockSettings;
import net.dalmevia.android.clockworktomato.profiles.PrefInt;
import net.dalmevia.android.clockworktomato.profiles.ProfilePrefs;
import net.dalmevia.android.clockworktomato.statistics.DateTimeUtils;
import net.dalmevia.android.clockworktomato.widget.TomatoWidget;
import net.dalmevia.android.libs.logging.Logger;
import net.dalmevia.android.utils.dialogs.BaseDialog;
import net.dalmevia.android.utils.widgets.BaseSlider;
import net.dalmevia.android.utils.widgets.SliderListener;
import net.dalmevia.android.utils.widgets.TintableImageView;

public abstract class ClockPreferencesActivity  extends BaseDialogActivity
  implements SliderListener {

  //// //// //// //// ////
  // fixed demo-time values

  protected long previewTimeMillis = 0;
  /**
   * The demo intervals are stored in epoch seconds, taken in onCreate from the same calendar day
   * as previewTimeMillis.
   */
  private long pomStartSec;
  private long pomEndSec;
  private long breakStartSec;
  private long breakEndSec;
  private long longBreakStartSec;
  private long longBreakEndSec;

  //// //// //// //// ////
  // per-preview data

  // display type of each preview
  protected int[] displayTypes;

  // one clock design per preview
  protected ClockDesign[] handSets;

  protected int voileColor;

  //// //// //// //// ////
  // controls and state

  BaseSlider roundnessSlider;
  BaseSlider gradRotationSlider;

  /**
   * When false, CheckChangeListener ignores toggles; ButtonClickListener clears it around a paste
   * so that control updates are not saved back.
   */
  boolean listenersEnabled = true;
  /**
   * Cleared only while the gradient rotation slider is held; applyHandProfiles copies it into
   * every hand's visible flag.
   */
  private boolean sliderIdle = true;
  /**
   * Index into displayTypes and handSets for the selected preview, not a display type itself;
   * getDisplayType maps one to the other.
   */
  protected int displayType = 0;

  //// //// //// //// ////
  // dialog callbacks

  @Override
  public final void onDialogAction(BaseDialog dialog, Bundle extras) {

    // update activity
    int idBtn = extras.getInt("viewId");
    // The color dialog returns the id of the button that opened it, so that one id picks both the
    // view to tint and the PrefInt to update.
    int iColor = extras.getInt("DCP_current_color");

    TintableImageView v = findViewById(idBtn);

    v.setTintColor(iColor);

    // update settings (auto-commit)
    PrefInt prefInt = (PrefInt)PrefClockSettings.getSetting(idBtn, displayTypes[displayType]);
    // The color is committed at once; persistAndRefresh below adds the full profile save and
    // broadcast only for display type 2.
    prefInt.setAndCommit(iColor);

    // save and refresh the preview
    persistAndRefresh();
    refreshDisplayType(displayType);
  }

  @Override
  public final void onDialogAction(BaseDialog dialog) {
    // ignore
  }


  //// //// //// //// ////
  // implemented slider listener

  @Override
  public final void onSliderMoved(BaseSlider slider) {
    // Each step commits its own value, but the profile save and broadcast wait for
    // onSliderReleased, so a drag causes one broadcast.
    int id = slider.getId();
    int iValue = slider.getValue();

    //update model & save changes
    PrefInt prefInt = (PrefInt)PrefClockSettings.getSetting(id, displayTypes[displayType]);
    Logger.debug("onValueChanged (slider) id:%d, value:%d > %s", id, iValue, prefInt.name());
    prefInt.setAndCommit(iValue);

    refreshDisplayType(displayType);
  }

  @Override
  public final void onSliderPressed(BaseSlider slider) {
    // Other sliders leave sliderIdle alone, so only the gradient rotation slider hides the hands
    // while it is held.
    if(slider.getId() != R.id.prefclock_sliderGradRotation) return;

    sliderIdle = false;

    // hide clock hands
    refreshDisplayType(displayType);
  }

  @Override
  public final void onSliderReleased(BaseSlider slider) {
    // Reset for any slider, so every release brings the hands back on the next refresh.
    sliderIdle = true;

    // show clock hands
    if(slider.getId() == R.id.prefclock_sliderGradRotation) refreshDisplayType(displayType);

    // commit changes
    persistAndRefresh();
  }

  //// //// //// //// ////
  // abstract methods

  protected abstract void refreshDisplayType(int displayTypeDirty);

  //// //// //// //// ////
  // virtual methods

  protected void initDefaults() {
    // pass
  }

  protected abstract void initPreviews();

  protected abstract void createHandSets();

  protected abstract void loadProfiles();

  //// //// //// //// ////
  // helpers

  protected final int getDisplayType(int iSet) {
    // Throws ArrayIndexOutOfBoundsException when iSet is outside displayTypes.
    return displayTypes[iSet];
  }

  protected final void applyHandProfiles (int iSet, ClockDesign set) {

    // load PrefInt-Objects for hands only
    PrefClockSettings.updateFaceRenderer(set);
    // These button ids also act as setting ids; each PrefInt value is a hand type passed to
    // applyType.
    int[] handIds = {R.id.prefclock_btnPom, R.id.prefclock_btnBreak, R.id.prefclock_btnLBreak};

    for (int iVal : handIds) {
      PrefInt pi = (PrefInt)PrefClockSettings.getSetting(iVal, displayTypes[iSet] );
      switch (iVal) {
        case R.id.prefclock_btnPom: {
          HandStyle hand = set.currentHand;
          hand.applyType(pi.value);
          break;
        }
        case R.id.prefclock_btnBreak: {
          HandStyle hand = set.nextHand;
          hand.applyType(pi.value);
          break;
        }
        case R.id.prefclock_btnLBreak: {
          // The long-break hand is created on first use; the visible flag set here is replaced by
          // sliderIdle after the loop.
          if (set.longBreakHand == null) {
            set.longBreakHand = new HandStyle(set.context);
            set.longBreakHand.visible = true;
            set.longBreakHand.shadow = true;
          }
          HandStyle hand = set.longBreakHand;
          hand.applyType(pi.value);
          // Only the long-break hand gets its times here; the pomodoro and break hands get theirs
          // from applyHandTimes.
          hand.setTimes(longBreakStartSec, longBreakEndSec);
          break;
        }
      }
    }

    // hide (or not) all hands in preview. Note that this is
    // being controlled by sliderIDLE state.
    set.currentHand.visible = sliderIdle;
    set.nextHand.visible = sliderIdle;
    if (set.longBreakHand != null)
      set.longBreakHand.visible = sliderIdle;
  }

  /**
   * Gives the current hand 9:50:00 to 10:15:00 and the next hand 10:15:00 to 10:20:00, and sets
   * both visible whatever sliderIdle says, so running it after applyHandProfiles shows hands that
   * the slider state had hidden.
   */
  protected final void applyHandTimes (ClockDesign set) {
    HandStyle pomHand = set.currentHand;
    pomHand.setTimes(pomStartSec, pomEndSec);
    pomHand.visible = true;

    HandStyle breakHand = set.nextHand;
    breakHand.setTimes(breakStartSec, breakEndSec);
    breakHand.visible = true;
  }

  //// //// //// //// ////
  // listeners

  private final CompoundButton.OnCheckedChangeListener checkListener = new CheckChangeListener(this);

  private final View.OnClickListener imageClickListener = new ClockColorClickListener(this);

  private final View.OnLongClickListener longClickListener = new ClockOptionLongClickListener(this);

  //// //// //// //// ////
  // general View setup

  protected TintableImageView findTintableView(int id) {
    TintableImageView view = findViewById(id);
    // Returns null when the layout lacks this view or no PrefInt exists for the id, and callers
    // must check for that.
    if(view == null) return null;

    PrefInt prefInt = (PrefInt) PrefClockSettings.getSetting(id, displayTypes[displayType] );
    if (prefInt == null) return null;
    view.setTintColor(prefInt.value);

    // special handling
    if(id == R.id.prefclock_btnColWall) {
      // The wall color button and its icon show only for display type 0; INVISIBLE keeps their
      // layout space.
      int vis = displayTypes[displayType] == 0 ? View.VISIBLE : View.INVISIBLE;
      view.setVisibility(vis);
      findViewById(R.id.prefclock_icnColWall).setVisibility(vis);
    }
    return view;
  }

  /**
   * Reads each setting of the current display type into its control; buttonIds mixes slider ids
   * and tint button ids.
   */
  protected final void updateControls () {
    // pass values to sliders & checkboxes

    // initialize sliders
    for(int id : PrefClockSettings.buttonIds) {
      switch(id) {

        case R.id.prefclock_sliderRoundness: {
          PrefInt prefInt = (PrefInt) PrefClockSettings.getSetting(id, displayTypes[displayType]);
          roundnessSlider.setValue(prefInt.value);
          // continue skips findTintableView, which is meant for the tint buttons only.
          continue;
        }

        case R.id.prefclock_sliderGradRotation:
            PrefInt prefInt = (PrefInt) PrefClockSettings.getSetting(id, displayTypes[displayType]);
            gradRotationSlider.setValue(prefInt.value);
            continue;
        }

      // reload image buttons
      findTintableView(id);

    }

    // checkboxes
    for(int id : PrefClockSettings.checkIds) {
      initCheckBox(id);
    }

    // 'bigClock' is visible only for display type 0
    CheckBox c = initCheckBox(R.id.prefclock_chkBigClock);
    // This replaces the visibility set by initCheckBox: for display type 2, initCheckBox leaves
    // bigClock VISIBLE, and here it becomes INVISIBLE.
    c.setVisibility(displayTypes[displayType]==0 ? View.VISIBLE : View.INVISIBLE);

    // hidden for display type 0
    c = initCheckBox(R.id.prefclock_chkWidgetButtons);
    c.setVisibility(displayTypes[displayType]==0 ? View.INVISIBLE : View.VISIBLE);

    // hidden for display type 1
    CheckBox second = initCheckBox(R.id.prefclock_chkSecondHand);
    second.setVisibility(displayTypes[displayType]==1 ? View.INVISIBLE : View.VISIBLE);

    CheckBox countdown = initCheckBox(R.id.prefclock_chkCountdown);
    countdown.setVisibility(displayTypes[displayType]==1 ? View.INVISIBLE : View.VISIBLE);
  }

  protected final void updateBitmaps () {
    // redraw every clock preview w/ updated settings
    Logger.debugIndented(1, "update_bitmaps()");
    // Passes the preview index i, the same kind of value that other callers pass as displayType.
    for(int i=0; i<handSets.length; i++) {
      refreshDisplayType(i);
    }
    Logger.unindent();
  }

  protected final void persistAndRefresh() {

    // save profile changes (only when relevant)
    if(displayTypes[displayType] == 2) {
      // Display types other than 2 rely only on the per-setting commits made before this call.
      ProfilePrefs.saveAll();
      ConfigBroadcaster.broadcastState(this);
    }
  }

  /** onclick listener (children) */
  private final View.OnClickListener clickListener = new ButtonClickListener(this);

  // binds a checkbox to its setting for the current display type
  private CheckBox initCheckBox(int id) {
    CheckBox comp = findViewById(id);
    BooleanSetting prefValue = (BooleanSetting) PrefClockSettings.getSetting(id, displayTypes[displayType] );
    // The setting is looked up before the null check, and null is returned when either the view or
    // the setting is missing.
    if(comp == null || prefValue == null) return null;
    comp.setChecked(prefValue.value);

    switch(id) {
      case R.id.prefclock_chkCountdown:
      case R.id.prefclock_chkSecondHand:
      case R.id.prefclock_chkBigClock: {
        // For display type 1 these boxes are shown unchecked and set GONE, so they also give up
        // their layout space.
        boolean hidden = displayTypes[displayType] == 1;
        boolean show = prefValue.value && !hidden;
        comp.setChecked(show);
        comp.setVisibility(hidden ? View.GONE : View.VISIBLE);
        return comp;
      }
      case R.id.prefclock_chkWidgetButtons: {
        // Hidden for display type 0 with INVISIBLE, which keeps its space in the layout.
        boolean hidden = displayTypes[displayType] == 0;
        boolean show = prefValue.value && !hidden;
        comp.setChecked(show);
        comp.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        return comp;
      }
    }
    return comp;
  }

  private View bindTintButton(int id) {
    TintableImageView view = findTintableView(id);
    if(view == null) return null;
    view.setOnClickListener(imageClickListener);
    view.setOnLongClickListener(longClickListener);
    return view;
  }

  private View bindClickable(int id) {
    View view = findViewById(id);
    // Routes both copy and paste clicks to one ButtonClickListener, which tells them apart by view
    // id.
    view.setOnClickListener(clickListener);
    view.setOnLongClickListener(longClickListener);
    return view;
  }

  private CheckBox bindCheckBox(int id) {
    CheckBox view = initCheckBox(id);
    // The listener is attached after initCheckBox has set the state, so that first setChecked
    // never reaches it.
    view.setOnCheckedChangeListener(checkListener);
    view.setOnLongClickListener(longClickListener);
    return view;
  }

  //// //// //// //// ////
  // activity state / special events

  @Override
  protected void onCreate(Bundle savedState) {

    Logger.debugIndented(1, "onCreate()");
    super.onCreate(savedState);

    // make sure the profile prefs are loaded
    if(ProfilePrefs.getPrefs() == null) {
      ProfilePrefs.setPrefsFile(GlobalSettings.getActiveProfileName());
      ProfilePrefs.loadAll();
    }

    // preview time for the demo clock
    Calendar calendar = DateTimeUtils.newCalendar();
    // The preview clock shows 10:09:37 on the current day.
    calendar.set(Calendar.HOUR_OF_DAY,10);
    calendar.set(Calendar.MINUTE, 9);
    calendar.set(Calendar.SECOND, 37);
    previewTimeMillis = calendar.getTimeInMillis();

    // alarm hands
    calendar.set(Calendar.HOUR_OF_DAY, 9);
    calendar.set(Calendar.MINUTE, 50);
    // Seconds are reset so the intervals start on whole minutes: the pomodoro runs from 9:50:00 to
    // 10:15:00.
    calendar.set(Calendar.SECOND, 0);
    pomStartSec = calendar.getTimeInMillis() / 1000;
    calendar.set(Calendar.HOUR_OF_DAY, 10);
    calendar.set(Calendar.MINUTE, 15);
    pomEndSec= calendar.getTimeInMillis() / 1000;

    // The calendar still reads 10:15:00, so the break starts exactly when the pomodoro ends and
    // runs to 10:20:00.
    breakStartSec = calendar.getTimeInMillis() / 1000;
    calendar.set(Calendar.MINUTE, 20);
    breakEndSec= calendar.getTimeInMillis() / 1000;

    calendar.set(Calendar.HOUR_OF_DAY, 10);
    calendar.set(Calendar.MINUTE, 30);
    calendar.set(Calendar.SECOND, 0);
    // The long break runs from 10:30:00 to 10:45:00; setting the hour and seconds again keeps the
    // values they already had.
    longBreakStartSec = calendar.getTimeInMillis() / 1000;
    calendar.set(Calendar.HOUR_OF_DAY, 10);
    calendar.set(Calendar.MINUTE, 45);
    calendar.set(Calendar.SECOND, 0);
    longBreakEndSec= calendar.getTimeInMillis() / 1000;


    // initialize settings and models
    initDefaults();
    createHandSets();
    initPreviews();

    voileColor = getResources().getColor(R.color.colorVoile);

    // init sliders
    roundnessSlider = findViewById(R.id.prefclock_sliderRoundness);
    roundnessSlider.setOnSliderChangeListener(this);

    gradRotationSlider = findViewById(R.id.prefclock_sliderGradRotation);
    gradRotationSlider.setOnSliderChangeListener(this);

    //init buttons and checkboxes
    bindTintButton(R.id.prefclock_btnColWall);
    bindTintButton(R.id.prefclock_btnGradleft);
    bindTintButton(R.id.prefclock_btnGradRight);
    bindTintButton(R.id.prefclock_btnPom);
    bindTintButton(R.id.prefclock_btnBreak);
    bindTintButton(R.id.prefclock_btnLBreak);

    bindCheckBox(R.id.prefclock_chkBigClock);
    bindCheckBox(R.id.prefclock_chkReflect);
    bindCheckBox(R.id.prefclock_chkRim);
    bindCheckBox(R.id.prefclock_chkMarks15);
    bindCheckBox(R.id.prefclock_chkMarks5);
    bindCheckBox(R.id.prefclock_chkMarks1);

    bindCheckBox(R.id.prefclock_chkShadows);
    bindCheckBox(R.id.prefclock_chkFollowingTimer);
    bindCheckBox(R.id.prefclock_chkBuoys);

    bindCheckBox(R.id.prefclock_chkSecondHand);

    bindCheckBox(R.id.prefclock_chkCountdown);

    bindCheckBox(R.id.prefclock_chkWidgetButtons);

    bindClickable(R.id.prefclock_btnCopySettings);
    bindClickable(R.id.prefclock_btnPasteSettings);

    Logger.unindent();
  }

  @Override
  protected void onPause() {

    Logger.debugIndented(1, "onPause()");
    super.onPause();

    // save changes
    ProfilePrefs.saveAll();

    // save and broadcast if relevant for the current display type
    persistAndRefresh();

    // send widget broadcast
    TomatoWidget.sendUpdateBroadcast();
    Logger.unindent();
  }

  @Override
  protected void onResume() {

    Logger.debugIndented(1, "onResume()");
    super.onResume();

    // make sure the profile prefs are loaded
    if(ProfilePrefs.getPrefs() == null) {
      ProfilePrefs.setPrefsFile(GlobalSettings.getActiveProfileName());
      ProfilePrefs.loadAll();
    }

    // The paste button appears only after settings have been copied.
    int i = PrefClockSettings.settingsCopied ? View.VISIBLE : View.GONE;
    findViewById(R.id.prefclock_btnPasteSettings).setVisibility(i);

    // Profiles load before updateControls and updateBitmaps, so the controls and previews show the
    // loaded values.
    loadProfiles();

    // update buttons
    updateControls();
    updateBitmaps();
    Logger.unindent();
  }

}
