package net.dalmevia.android.clockworktomato.ui.clockscreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.clockface.ClockDesign;
import net.dalmevia.android.clockface.HandStyle;
import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.TimerStateListener;
import net.dalmevia.android.clockworktomato.RunningState;
import net.dalmevia.android.clockworktomato.TimerEngine;
import net.dalmevia.android.clockworktomato.db.BuoyReader;
import net.dalmevia.android.clockworktomato.profiles.BooleanSetting;
import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.clockworktomato.profiles.PrefClockSettings;
import net.dalmevia.android.clockworktomato.profiles.PrefInt;
import net.dalmevia.android.clockworktomato.sync.TaskListFile;
import net.dalmevia.android.clockworktomato.todo.Todo;
import net.dalmevia.android.clockworktomato.ui.activities.MotherActivity;
import net.dalmevia.android.clockworktomato.ui.activities.TasklistActivity;
import net.dalmevia.android.clockworktomato.ui.activities.ToolbarActivity;
import net.dalmevia.android.libs.display.DensityUtils;
import net.dalmevia.android.libs.logging.Logger;
import net.dalmevia.android.utils.CompatFactory;
import net.dalmevia.android.utils.widgets.ClockView;

/**
 * This fragment contains the main screen, displaying a dial.
 * It also holds a couple of buttons and the active task label.
 *
 * Although it displays the clock, it also relies on Listeners
 * to be alerted of events.
 *
 */
public final class ClockScreenFragment extends ActivityFragment implements TimerStateListener {

   private ClockView clockView;
   private Window window;

   private boolean wakelockHeld; // keep track of screen-wakelock status; prevent double acquire/release.

   public TextView currentTaskLabel;
   private ImageView skipButton;
   private ImageView startButton;
   private ImageView stopButton;
   private ImageView swipeLogsIcon;

   public ImageView assignTaskButton;
   public ImageView removeTaskButton;

   /**
    * When true, the fragment is visible by user and the activity is available.
    */
   private boolean visibleToUser;

   /**
    * Idle-Timeout
    */
   private long lastActivityTime;  // Time of the last idle-timeout reset
   private boolean dimmed;
   private boolean controlsHidden;
   private boolean notificationsHidden;

   // Last second handled by the tick runnable.
   long lastTickSecond = 0;

   /**
    * Set by TickRunnable when it flashes the background; the next second's tick fades it back.
    */
   boolean visualAlertShown = false;

   Runnable refreshRunnable = new ScreenRefresher(this);
   private View rootView;

   public TransitionDrawable backgroundTransition;

   /**
    * Placeholder only; initViews replaces it before the gradient is sized.
    */
   public float gradientRadius = 240;


   protected final void openTaskPicker() {
      if (GlobalSettings.isExpPackPurchased()) {

         // launch task-picker
         startActivityForResult(ToolbarActivity.newIntent(getActivity(), TasklistActivity.class), 1);

      }

      // Else, do nothing, and rely on the UI that we drew earlier.
   }


   public ClockScreenFragment() {
      Logger.debug("(cstruct) ClockScreenFragment()");
   }

   @Override
   public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
      Logger.debugIndented(+1, "onCreateView");

      // initViews must run first: it sets gradientRadius, which the gradient below reads.
      rootView = inflater.inflate(R.layout.fragment_clock_screen2, container, false);

      initViews();

      // The layout background must be a TransitionDrawable whose layer 1 is a GradientDrawable, or
      // these casts throw. Layer 0 is the wall colour and layer 1 the flash gradient.
      backgroundTransition = (TransitionDrawable) rootView.getBackground();
      final GradientDrawable d;
      d = (GradientDrawable) backgroundTransition.getDrawable(1);
      d.setGradientCenter(0.5f, 0.5f);
      d.setGradientRadius(gradientRadius);

      d.invalidateSelf();

      backgroundTransition.setCrossFadeEnabled(true);
      // Start on layer 0 so no flash is visible when the view is created.
      backgroundTransition.resetTransition();

      visualAlertShown = false;

      Logger.unindent();

      return rootView;
   }

   @Override
   public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
      super.onActivityResult(requestCode, resultCode, data);

      Logger.debug("onActivityResult() req.code:%d", requestCode);

      // Only an accepted pick changes the active task; a cancelled picker leaves it as it was.
      if (resultCode == Activity.RESULT_OK) {

         switch (requestCode) {
            case 1: // task picked on the main screen
               final Bundle extras = data.getExtras();
               // The picker is expected to return the label under this extra key.
               final String label = extras.getString("EXTRA_PICKED_TASK");

               GlobalSettings.saveActiveTask(label);
               refreshTaskLabel();

               break;

         }

      }

   }

   /**
    * Keeps a reference to the window and keeps the screen on.
    *
    * @param savedInstanceState If the activity is being re-initialized after previously being shut down then
    *           this Bundle contains the data it most recently supplied in onSaveInstanceState(Bundle). Note: Otherwise it is null.
    */
   @Override
   public final void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      Logger.debug("onCreate()");

      window = getActivity().getWindow();
      applyWindowFlags();

      visibleToUser = false;

   }

   @Override
   public final void setUserVisibleHint(final boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);

      final MotherActivity activity = (MotherActivity) getActivity();
      // With no activity the screen counts as hidden, and the wakelock is left alone.
      visibleToUser = activity != null && isVisibleToUser;
      Logger.debug("**- setUserVisibleHint, visible=%b", visibleToUser);

      if (visibleToUser) {
         acquireWakelock();
      } else if (activity != null) {
         Logger.debug("    (MainScreen is now hidden)");
         releaseWakelock();
      }
   }

   /**
    * Keeps the screen on while this screen is shown.
    */
   private void applyWindowFlags() {

      Logger.debug("setWindowFlags");

      acquireWakelock();
   }

   private void setScreenBrightness(final float level) {
      final WindowManager.LayoutParams lp = window.getAttributes();
      lp.screenBrightness = level;
      window.setAttributes(lp);
   }

   /**
    * Only acts when the visibility actually changes, so repeated calls from ticks don't restart
    * the fades. Clickable and focusable follow 500 ms later, after the fade.
    */
   private void setViewVisible(final View v, final boolean visible) {

      if (v != null) {
         if (visible) {
            if (v.getVisibility() != View.VISIBLE) {
               v.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
               v.setVisibility(View.VISIBLE);

               // enable button after delay
               final Handler h = new Handler();
               h.postDelayed(new ViewFocusRunnable(this, v, true), 500);
            }
         } else if (v.getVisibility() == View.VISIBLE) {
            v.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            v.setVisibility(View.INVISIBLE);

            // disable button after delay
            final Handler h = new Handler();
            h.postDelayed(new ViewFocusRunnable(this, v, false), 500);
         }
      }
   }


   /**
    * Finds and initializes a clickable view.
    *
    * @param viewId
    */
   private View findClickableView(final int viewId) {
      // The id must exist in the layout, or the next line throws. Every view found here shares the
      // same click and long-click listeners.
      final View r = rootView.findViewById(viewId);

      r.setOnClickListener(clickListener);
      r.setOnLongClickListener(longClickListener);

      return r;
   }

   private void setFullscreen(final boolean fullscreen) {
      final MotherActivity activity = (MotherActivity) getActivity();

      if (fullscreen) {
         // FLAG_FULLSCREEN hides the status bar; the decor view call also hides the system bars.
         activity.getWindow().setFlags(
                  WindowManager.LayoutParams.FLAG_FULLSCREEN,
                  WindowManager.LayoutParams.FLAG_FULLSCREEN);

         final View decorView = activity.getWindow().getDecorView();
         CompatFactory.createSystemUiController().hideUi(decorView);

      } else {
         activity.getWindow().clearFlags(
                  WindowManager.LayoutParams.FLAG_FULLSCREEN);

         final View decorView = activity.getWindow().getDecorView();
         CompatFactory.createSystemUiController().showUi(decorView);
      }

   }


   /**
    * Refreshes all screen elements from current AppData state and settings.
    *
    * This method is generally called on various UI triggers or state changes.
    */
   private void updateState() {

      if (clockView != null) {
         Logger.debugIndented(+1, "onStateUpdate()");

         /**
          * Set buttons visible and enabled according to current state.
          */
         boolean running = true;
         if (AppData.runningState == RunningState.STOPPED) {
            running = false;
         }

         // While hide mode is active, leave the buttons hidden, so a state refresh doesn't bring
         // them back without a tap.
         if (!BooleanSetting.mHideControls.value || !controlsHidden) {
            setViewVisible(stopButton, running);
            setViewVisible(startButton, !running);
            setViewVisible(skipButton, running);
         }

         /*
          * Set Draw values on the clockView
          */
         final ClockDesign cr = (ClockDesign) clockView.getRenderer();

         final HandStyle hs = cr.currentHand;
         hs.setTimes(AppData.currentStartTime, AppData.currentEndTime);
         hs.visible = running;
         hs.applyType(AppData.getTypeSetting(0));


         // End action 0 means no upcoming timer is drawn; action 1 draws the next hand in its
         // alternate style.
         final boolean showUpcoming = BooleanSetting.mShowNextTimer.value
                  && AppData.getTimerEndAction() != 0;
         final HandStyle hs2 = cr.nextHand;
         hs2.visible = showUpcoming;
         hs2.showTime = AppData.getTimerEndAction() == 1;
         hs2.setTimes(AppData.getNextStartTime(),
                  AppData.getNextEndTime());
         hs2.applyType(AppData.getActiveTypeSetting(0));


         cr.setBuoys(BuoyReader.readBuoys());


         // Update the idle timers
         updateTimers();

         Logger.unindent();
      }
   }


   /**
    * Updates idle timers
    */
   final void updateTimers() {

      // check idle timeout lock
      final long timeSinceLastAction = System.currentTimeMillis() - lastActivityTime;

      // only disable screen wakelock if it wasnt turned on in the options
      if (timeSinceLastAction > 3000 && !BooleanSetting.mScreenWakelock.value) {
         // Skipped when the screen-wakelock option is on, so the screen stays awake for as long as
         // the screen is shown.
         releaseWakelock();
      }


      if (visibleToUser) {

         final MotherActivity activity = (MotherActivity) getActivity();

         if (activity.resumed) { // only process these events if activity has resumed

            if (timeSinceLastAction > 17000 && BooleanSetting.mScreenDimmer.value) {
               if (!dimmed) {
                  // About 1.2% brightness; it is undone by passing -1, the window's "no override"
                  // value.
                  setScreenBrightness(3.0f / 255.0f);
                  dimmed = true;
               }
            }

            // Enter hide mode; the next button tap only brings the controls back
            if (timeSinceLastAction > 15000 && BooleanSetting.mHideControls.value) {
               if (!controlsHidden) {
                  // The next button tap only brings the controls back and does not perform the
                  // button's action.
                  hidePending = true;
                  controlsHidden = true;

                  setViewVisible(stopButton, false);
                  setViewVisible(startButton, false);
                  setViewVisible(skipButton, false);

                  if (GlobalSettings.isShowImgSwipeToLogs()) {
                     setViewVisible(swipeLogsIcon, false);
                  }

                  setViewVisible(assignTaskButton, false);
                  setViewVisible(removeTaskButton, false);

                  activity.setBarVisible(false);
               }
            }

            // hide the notifications bar
            if (timeSinceLastAction > 16000 && BooleanSetting.mHideNotifications.value) {
               if (!notificationsHidden) {
                  setFullscreen(true);
                  notificationsHidden = true;
               }
            }
         }
      }

      clockView.invalidate(); // redraw the clock
   }

   final Handler handler = new Handler();


   Runnable resetFlagRunnable = new ResetFlagRunnable(this);


   final Runnable tickRunnable = new TickRunnable(this);


   // When true, the next button tap only cancels hide mode.
   boolean hidePending = false;

   /**
    * Shows the content description of the long-clicked view as a toast.
    */
   View.OnLongClickListener longClickListener = new DescriptionToastListener(this);

   /**
    * A click listener shared by all buttons.
    */
   private final View.OnClickListener clickListener = new ButtonClickListener(this);


   @Override
   public final void onStateChanged() {
      Logger.debug("onStateChanged()");
      updateState();
   }

   @Override
   public final void onStop() {
      Logger.debug("onStop");
      super.onStop();
      ((MotherActivity) getActivity()).clockScreen = null;
   }


   @Override
   public final void onResume() {
      super.onResume();
      Logger.debugIndented(+1, "onResume");

      lastActivityTime = System.currentTimeMillis();
      // Stored in whole seconds, unlike lastActivityTime, which is in milliseconds.
      AppData.lastEventTime = System.currentTimeMillis() / 1000;

      ((MotherActivity) getActivity()).userClickReactor = refreshRunnable;
      ((MotherActivity) getActivity()).keyReactor = resetFlagRunnable;
      ((MotherActivity) getActivity()).clockScreen = this; // tell MotherActivity we're on top

      TimerEngine.addListener(this);
      // Drop any pending tick before starting the chain, so resuming twice never runs two chains
      // of 125 ms ticks.
      handler.removeCallbacks(tickRunnable);
      tickRunnable.run();

      // Read and apply settings
      applyPreferencesSettings();

      // Show the controls again and restart the idle timeout
      resetClockState();

      updateState();
      Logger.unindent();

      applyWindowFlags();


      refreshTaskLabel();

      Logger.debugIndented(-1, "onResume");
   }

   private void applyPreferencesSettings() {
      Logger.debugIndented(+1, "applyPreferencesSettings()");

      final int bgColor = PrefInt.mColorWall.value;
      backgroundTransition.getDrawable(0).setColorFilter(bgColor, PorterDuff.Mode.MULTIPLY);

      final MotherActivity activity = (MotherActivity) getActivity();

      activity.setBarColors(activity.getNavigationBarColor(), BooleanSetting.mColorizeNavigationBar.value);

      // Bezel from the physical diagonal: a 5.0 inch screen gives 50 dp of padding, or 50 / 3 = 16
      // dp (integer division) with the big clock.
      final DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

      final float physicalWidth = metrics.widthPixels / metrics.xdpi; // in inches
      final float physicalHeight = metrics.heightPixels / metrics.ydpi; // in inches

      final int scaleFactor = 10;

      final float physicalDist = (float) Math.sqrt(physicalWidth * physicalWidth + physicalHeight * physicalHeight);

      final int bezelWidth;
      if (BooleanSetting.mShowBigClock.value) {
         bezelWidth = (int) (physicalDist * scaleFactor) / 3;
      } else {
         bezelWidth = (int) (physicalDist * scaleFactor);
      }

      int bezelPx = (int) DensityUtils.dpToPx(activity, bezelWidth);

      clockView.setPadding(bezelPx, bezelPx, bezelPx, bezelPx);


      final ClockDesign cr = (ClockDesign) clockView.getRenderer();
      // The next-hand fields are set again after the renderer update, so the upcoming hand follows
      // the current end action.
      PrefClockSettings.updateFaceRenderer(cr);

      final boolean showUpcoming = BooleanSetting.mShowNextTimer.value
               && AppData.getTimerEndAction() != 0;
      final HandStyle hs2 = cr.nextHand;
      hs2.visible = showUpcoming;
      hs2.showTime = AppData.getTimerEndAction() == 1;

      clockView.invalidate();
   }


   /**
    * Handles onPause events.
    *
    * The most important step here is to make sure the poller doesn't run
    * after our pause sequence.
    */
   @Override
   public final void onPause() {
      Logger.debug("onPause");

      super.onPause();

      // The listener and tick are removed here, so no timer event or tick updates views after this
      // point.
      TimerEngine.removeListener(this);


      ((MotherActivity) getActivity()).userClickReactor = null;
      ((MotherActivity) getActivity()).keyReactor = null;

      handler.removeCallbacks(tickRunnable);


      // Restore the default brightness and clear the idle flags, so the idle steps start fresh on
      // the next resume.
      setScreenBrightness(-1.0f /* -1 for 'default' */);
      dimmed = false;
      controlsHidden = false;
      notificationsHidden = false;

   }


   public final void refreshTaskLabel() {

      if (GlobalSettings.isExpPackPurchased()) {

         // load the active task label

         final String activeTask = GlobalSettings.loadActiveTask();

         Todo task = null;
         // An empty label means no active task, so nothing is parsed. A label that fails to parse
         // is shown the same way as no task.
         if (activeTask.length() > 0) {
            final TaskListFile taskFileHelper = new TaskListFile();
            task = taskFileHelper.parseTask(activeTask);
         }

         if (task != null) {
            // we got a task
            final int wallColor = PrefInt.mColorWall.value;
            // Relative luminance (Rec. 709 weights) of the wall colour, from 0 to 255. Pure red
            // gives 0.2126 × 255 ≈ 54, which styles the text for a dark background. Values 141 to
            // 209 count as medium.
            final int luminance = (int) (0.2126f * Color.red(wallColor) + 0.7152f * Color.green(wallColor) + 0.0722f * Color.blue(wallColor));

            final boolean mediumLuminance = (luminance < 210 && luminance > 140);
            Logger.debug("Background color:0x%08x value=%d", wallColor, luminance);


            task.buildStyledText((luminance < 130), mediumLuminance);
            currentTaskLabel.setText(task.styledText);

            assignTaskButton.setVisibility(View.GONE);
            removeTaskButton.setVisibility(View.VISIBLE);

         } else {
            currentTaskLabel.setText("");

            assignTaskButton.setImageResource(R.drawable.ic_tasklist);
            assignTaskButton.setVisibility(View.VISIBLE);

            removeTaskButton.setVisibility(View.GONE);
         }

      } else {
         // Unpaid user
         assignTaskButton.setImageResource(R.drawable.ic_tasklist_faded);
         assignTaskButton.setVisibility(View.VISIBLE);

         currentTaskLabel.setText("");
      }

   }

   /**
    * Keeps the screen from sleeping.
    */
   public final void acquireWakelock() {
      if (!wakelockHeld) {

         Logger.debug("acquireScreenWakelock");
         window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
         wakelockHeld = true;

      }
   }

   /**
    * Lets the screen sleep again.
    */
   public final void releaseWakelock() {
      if (wakelockHeld) {

         Logger.debug("releaseScreenWakelock");
         window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
         wakelockHeld = false;

      }
   }

   /**
    * Resets the time of the last user-activity to now.
    *
    * <p>
    * This is the method to be called upon screen interactions.
    */
   public final void resetClockState() {

      lastActivityTime = System.currentTimeMillis();

      // Show the controls again according to the current state.
      boolean running = true;
      if (AppData.runningState == RunningState.STOPPED) {
         running = false;
      }
      setViewVisible(stopButton, running);
      setViewVisible(startButton, !running);
      setViewVisible(skipButton, running);

      if (GlobalSettings.isShowImgSwipeToLogs()) {
         setViewVisible(swipeLogsIcon, true);
      }

      ((MotherActivity) getActivity()).setBarVisible(true);

      final String focusedTask = GlobalSettings.loadActiveTask();
      // Assign is shown only with no active task; remove only for purchasers who have one.
      setViewVisible(assignTaskButton, focusedTask.length() == 0);
      if (GlobalSettings.isExpPackPurchased()) {
         setViewVisible(removeTaskButton, focusedTask.length() != 0);
      }

      controlsHidden = false;

      setFullscreen(false);

      notificationsHidden = false;

      // Brightness is only restored when the dimmer option is on.
      if (BooleanSetting.mScreenDimmer.value) {
         setScreenBrightness(-1.0f /* -1 for 'default' */);
         dimmed = false;
      }

      // Clear the hide-pending flag shortly after.
      // hidePending is cleared 250 ms later, so a button tap in that window still counts only as
      // the wake-up tap.
      handler.removeCallbacks(clearFlagRunnable);
      handler.postDelayed(clearFlagRunnable, 250);
   }


   private final Runnable clearFlagRunnable = new ClearFlagRunnable(this);


   /**
    * Initializes all views.
    */
   private void initViews() {

      Logger.debug("init_interface");

      clockView = (ClockView) rootView.findViewById(R.id.clock);

      // buttons
      skipButton = (ImageView) findClickableView(R.id.btn_skip);

      startButton = (ImageView) findClickableView(R.id.btn_start);

      stopButton = (ImageView) findClickableView(R.id.btn_stop);

      GlobalSettings.isExpPackPurchased();

      assignTaskButton = (ImageView) findClickableView(R.id.btAssignTask);


      removeTaskButton = (ImageView) findClickableView(R.id.btRemoveTask);
      removeTaskButton.setVisibility(View.GONE);

      currentTaskLabel = (TextView) findClickableView(R.id.tvCurrentTask);
      currentTaskLabel.setText("");

      swipeLogsIcon = (ImageView) rootView.findViewById(R.id.img_swipe_to_logs);
      // GONE rather than INVISIBLE, so the icon takes no layout space when the option is off.
      swipeLogsIcon.setVisibility(GlobalSettings.isShowImgSwipeToLogs() ? View.VISIBLE : View.GONE);

      final DisplayMetrics metrics = new DisplayMetrics();
      getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

      final float height = metrics.heightPixels;
      final float width = metrics.widthPixels;

      // radius = sqrt( (height * 1.18)² + width² ) / 2
      gradientRadius = (float) (Math.sqrt(height * height * 1.18 * 1.18 + width * width) / 2);
   }
}
