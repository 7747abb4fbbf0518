package net.dalmevia.android.clockworktomato.ui.activities;

import static android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
import static android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
import static android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.KeyEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.util.Calendar;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.billing.QueryListener;
import net.dalmevia.android.billing.SetupListener;
import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.PlayerService;
import net.dalmevia.android.clockworktomato.RunningState;
import net.dalmevia.android.clockworktomato.TimerType;
import net.dalmevia.android.clockworktomato.BackStack;
import net.dalmevia.android.clockworktomato.StackEntry;
import net.dalmevia.android.clockworktomato.TimerEngine;
import net.dalmevia.android.clockworktomato.adapters.LogPageController;
import net.dalmevia.android.clockworktomato.anim.CollapseAnimation;
import net.dalmevia.android.clockworktomato.backup.CsvTransfer;
import net.dalmevia.android.clockworktomato.wear.ConfigBroadcaster;
import net.dalmevia.android.clockworktomato.billing.BillingHelper;
import net.dalmevia.android.clockworktomato.profiles.BooleanSetting;
import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.clockworktomato.profiles.PrefInt;
import net.dalmevia.android.clockworktomato.profiles.PrefString;
import net.dalmevia.android.clockworktomato.profiles.ProfileManager;
import net.dalmevia.android.clockworktomato.statistics.DateTimeUtils;
import net.dalmevia.android.clockworktomato.ui.bottombar.BottomBarController;
import net.dalmevia.android.clockworktomato.ui.clockscreen.ClockScreenFragment;
import net.dalmevia.android.clockworktomato.upgrade.UpgradeTask;
import net.dalmevia.android.clockworktomato.widget.TomatoWidget;
import net.dalmevia.android.libs.display.DensityUtils;
import net.dalmevia.android.libs.resources.ResourceNames;
import net.dalmevia.android.libs.services.ServiceChecker;
import net.dalmevia.android.libs.logging.Logger;
import net.dalmevia.android.utils.dialogs.BaseDialog;
import net.dalmevia.android.utils.dialogs.DialogActionListener;
import net.dalmevia.android.utils.dialogs.ProfileListDialog;

/**
 * The "mother" activity
 * <br/>The Mother is an interface to a big, complicated beast, handled by:
 * <ul><li>profile handling</li>
 * <li>timer service intializations</li>
 * <li> pager management</li>
 * <li> in-app purchase handling</li></ul>
 */
public class MotherActivity extends LogsPagerActivity implements DialogActionListener {
	
	// ************************************** Static statement *****************************************
	
	/** 
	 * The currently reacting activity (singleton/static)<br/>
	 * Only filled while the activity is in the _resumed_ state.
	 */
	public static MotherActivity current;
		
	/**
	 * Returns the color that best matched from a palette 
	 * @param palette  the palette
	 * @param color the target color
	 * @return the color
	 */
	public static int nearestColor(final int[] palette, final int color) {
		// Takes RGB from the palette and alpha from the target. For example, palette 0x00FF0000
		// with target 0x80123456 gives 0x80FF0000.
		return   palette[nearestColorIndex(palette, color)] & 0x00FFFFFF | color & 0xFF000000;
	}
	
	/**
	 * Returns the index of the color that best matched from a palette 
	 * @param palette  the palette
	 * @param color the target color
	 * @return the color index
	 */
	public static int nearestColorIndex(final int[] palette, final int color) {
		// Alpha is ignored in the match, and distance is squared RGB Euclidean.
		final int match = color & 0x00FFFFFF;
		
		// search for the best match
		int bestColorIndex = -1;
		// Above the largest possible distance (3 × 255² = 195 075), so the first candidate always
		// takes the lead and -1 survives only for an empty palette.
		long bestDChroma = 1000000000;
		for(int i = 0; i < palette.length; i++) {
			final int candidate = palette[i];
			final int dr = ((match & 0x00FF0000) >>> 16) - ((candidate & 0x00FF0000) >>> 16);
			final int dg = ((match & 0x0000FF00) >>>  8) - ((candidate & 0x0000FF00) >>>  8);
			final int db = ( match & 0x000000FF)        -  (candidate & 0x000000FF);
			final long dChroma = dr*dr + dg*dg + db*db;
			if( dChroma < bestDChroma) {
				bestDChroma = dChroma;
				bestColorIndex = i;
			}
		}
		
		// An empty palette yields index 0.
		return (bestColorIndex == -1  ?  0 : bestColorIndex);
	}
	
	/**
	 * (Re)applies a profile.
	 */
	public static void applyProfile(int profileIndex) {
		final Context context = AppData.getContext();
		boolean running = ServiceChecker.isServiceRunning(context, PlayerService.class.getName());
		
		// remember the tic-tac % before replacing the config file
		final int oldTictacPercent = PrefInt.mTictacPercent.value;
		
		// load the profile
		GlobalSettings.setActiveProfileName( ProfileManager.profileNames[ profileIndex]);
		AppData.loadUserPreferences();
		TimerEngine notifHelper = AppData.getTimerEngine();
		TimerEngine.updateTimersInfos();
		notifHelper.checkTimersValidity();
		TomatoWidget.sendUpdateBroadcast();
		ConfigBroadcaster.broadcastState( context);
		
		// notification/tic-tac handling
		if( AppData.runningState != RunningState.STOPPED
		&&	AppData.currentType == TimerType.POMODORO) {
			if( PrefInt.mTictacPercent.value > 0) {
					// update tic-tac
					if( running	&&	oldTictacPercent != PrefInt.mTictacPercent.value) {
						notifHelper.stopTicTac();
						notifHelper.startTicTac(true, true);
					}
					else if( !running)	notifHelper.startTicTac(true, true);
			} 
			else if( running) {	// remove tic-tac
				notifHelper.stopTicTac();
				notifHelper.showNotification(true, true);
			}
		}
	}
	
	/**
	 * Shows the CSV popup menu anchored on a view
	 * @param activity the activity
	 * @param view the anchor view
	 */
	static void showCsvPopupMenu(MotherActivity activity, View view) {
		// If any step of forcing menu icons fails, the exception is only printed and the menu
		// still opens, without icons.
		PopupMenu popup = new PopupMenu(activity, view);
		// force the display of the menu icons through the popup helper
		try {
			Field[] fields = popup.getClass().getDeclaredFields();
			for( Field field : fields) {
				if( "mPopup".equals(field.getName())) {
					field.setAccessible(true);
					Object helper = field.get(popup);
					Class.forName(helper.getClass().getName()).getMethod("setForceShowIcon", boolean.class).invoke(helper, true);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.getMenuInflater().inflate(R.menu.csv_popup_menu, popup.getMenu());
		popup.setOnMenuItemClickListener(activity.popupMenuListener);
		popup.show();
	}
	
	/**
	 * Opens the preferences
	 * @param activity the activity
	 */
	static void openPreferences(MotherActivity activity) {
		Logger.debug("clickConfig ()");
		activity.startActivity(ToolbarActivity.newIntent(activity, PreferencesActivity.class));
	}
	
	/**
	 * Enables or disables the task controls
	 * @param activity the activity
	 * @param enabled the new state
	 */
	static void setTaskControlsEnabled(MotherActivity activity, boolean enabled) {
		// The task bar is toggled only for effective log type 3.
		if( activity.pageChangeListener.getEffectiveLogType() == 3) {
			activity.barController.taskBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
			activity.barController.profileButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
		if( activity.clockScreen != null) {
			final ClockScreenFragment screen = activity.clockScreen;
			if( !enabled) {
				screen.assignTaskButton.setImageResource(R.drawable.ic_tasklist_faded);
				screen.removeTaskButton.setVisibility(View.GONE);
				screen.currentTaskLabel.setText("");
				screen.currentTaskLabel.setVisibility(View.INVISIBLE);
				screen.currentTaskLabel.setEnabled(false);
			} else {
				// With a current task, the panel shows and the list button hides; without one, the
				// reverse.
				final boolean hasTask = GlobalSettings.loadActiveTask().length() > 0;
				screen.assignTaskButton.setImageResource(R.drawable.ic_tasklist);
				screen.assignTaskButton.setVisibility(hasTask ? View.GONE : View.VISIBLE);
				screen.removeTaskButton.setVisibility(hasTask ? View.VISIBLE : View.GONE);
				screen.currentTaskLabel.setEnabled(true);
				// The disabled branch cleared and hid the label: show it and its task again.
				screen.currentTaskLabel.setVisibility(View.VISIBLE);
				screen.refreshTaskLabel();
			}
		}
	}
	
	/**
	 * Opens the profile picker dialog
	 * @param activity the activity
	 */
	static void showProfilePicker(MotherActivity activity) {
		Logger.debugIndented(1, "clickProfilePicker()");
		ProfileListDialog dialog = new ProfileListDialog(activity,
				activity.getResources().getString(R.string.ui_imgDescription_profile));
		// This tag must match the case in onDialogAction that applies the chosen profile.
		dialog.setTag(999);
		activity.showDialog(dialog);
		Logger.unindent();
	}

	// ********************************* GUI definitions *************************************************
	
	// ** auxiliary controllers
	/** the rotatable page header and footer handler */
	public BottomBarController barController;
		
	// ********************************* Application managers ********************************************
	
	// ** others
	/** set by a long click, so that the click following it is skipped */
	boolean skipNextClick = false;
	
	/** a reactor, if any, called on user interaction */
	public Runnable userClickReactor = null;
	/** a reactor, if any, called on key (back) press */
	public Runnable keyReactor = null;
	
	private static boolean sPendingReload = false;
	
	BillingHelper services;
	
	// ** click listeners
	/** the bottom bar long click listener. */
	public final View.OnLongClickListener longClickListener = new MotherLongClickListener(this);
	
	/** the bottom bar click listener. */
	public final View.OnClickListener clickListener = new MotherClickListener(this);
	
	/** the listener to the CSV popup menu */
	final PopupMenu.OnMenuItemClickListener popupMenuListener = new MotherMenuListener(this);
	
	/** the listener to the billing helper */
	QueryListener profileListener = new MotherQueryListener(this);
	
	/** the listener to the billing helper */
	SetupListener serviceListener = new MotherSetupListener(this);
	
	public boolean resumed = true;
	Runnable midnightRefresh = new PagerRefreshRunnable(this);
	
	private final PopupMenu.OnMenuItemClickListener secondaryMenuListener = new MotherNoOpMenuListener(this);
	
	@Override
	public final void onDialogAction(BaseDialog dialog, Bundle result) {
		// Only tags 999 (profile picker) and 1001 (export) are handled; any other tag is ignored.
		switch( dialog.tag) {		// dlg tag
		case 999: {					// profile picker
			int profileIndex = result.getInt("DPP_profile_index");
			Logger.debugIndented( 1, "onProfilePicked " + profileIndex);

			// apply the profile & refresh the altar image
			applyProfile(profileIndex);
			barController.setProfileImage( PrefInt.mProfileIconResId.value);
			
			Logger.debug("************************");
			Logger.debug("profile icon: " + ResourceNames.resourceName( getResources(), PrefInt.mProfileIconResId.value));
			Logger.debug("profile todo filename: " + PrefString.mTasklistFilename.value);
			Logger.debug("************************");
			
			// and refresh the pages
			refreshAllPages();
			Logger.unindent();
			return;
		}
		case 1001:					// data export
			CsvTransfer.exportCsv( this);
			return;
		}
	}
	
	@Override
	
	public final void onDialogAction(BaseDialog dialog) {	}
	
	public final void setBarVisible( final boolean visible) {
		final BottomBarController c = barController;
		if( visible) {
			// The 250 ms animation runs only when the visibility actually changes.
			if( c.topBar.getVisibility() != View.VISIBLE) {
				final CollapseAnimation anim = new CollapseAnimation( c.topBar, 250, 1, true);
				c.topBar.startAnimation(anim);
			}
		} else if( c.topBar.getVisibility() == View.VISIBLE) {
			final CollapseAnimation anim = new CollapseAnimation( c.topBar, 250, 1, false);
			c.topBar.startAnimation(anim);
		}
	}
	
	/**
	 * Switches the logs type, remembering the previous state in the back stack
	 * @param logsType the new logs type
	 */
	public final void clickLogsType(final int logsType) {
		Logger.debug("clickLogsType (%d)", logsType);
		this.logsType = logsType;
		final LogPageController ctrl = pageChangeListener;
		if( ctrl.logType != logsType) {
			// Pushes the old type and the date of the page being left, so back can return to it.
			final long timeInMillis = ctrl.pagerAdapter.getDateForPage(ctrl.currentPage).getTimeInMillis();
			ctrl.activity.backStack.pushStackState(ctrl.logType, timeInMillis);
			// The pager goes to page 0 before the count is refreshed, then to lastPageIndex for
			// the new type.
			ctrl.viewPager.setCurrentItem(0, false);
			ctrl.logType = logsType;
			ctrl.pagerAdapter.logType = logsType;
			ctrl.refreshPageCount();
			ctrl.viewPager.setCurrentItem(ctrl.lastPageIndex, false);
		}
	}
	
		// popup callback --------------------------------------------------------------------------------------
	@Override
	public final void onDialogShown( BaseDialog df) {
		super.onDialogShown(df);
		setResumedState( false);
	}
	
	@Override
	public final void onDialogDismissed( BaseDialog df) {
		super.onDialogDismissed(df);
		setResumedState( true);
	}

	private void setResumedState(final boolean resume) {
		resumed = resume;
		if(	clockScreen != null) {
			// The wakelock is released while a dialog is shown; its dismissal holds it again and
			// resets the clock.
			if( resume) {	clockScreen.acquireWakelock();
							clockScreen.resetClockState();	}
			else			clockScreen.releaseWakelock();
		}
	}
	
	private void runUserClickReactor() {
		if( userClickReactor != null) {
			try {	userClickReactor.run();								}
			catch(Exception e) {
				Logger.error( "mUserClicksReactorRunnable: Bad runnable !!!!!!!!!!");
				// A throwing reactor is dropped, so it cannot fail again on each later
				// interaction.
				userClickReactor = null;
			}
		}
	}
	
	private void runKeyReactor() {
		if( keyReactor != null) {
			try {			keyReactor.run();							}
			catch(Exception e) {
				// Same drop-on-failure rule as the click reactor, without logging.
				keyReactor = null;
			}
		}
	}

	//************************ defining abstract method ************************************************************
	
	@Override
	protected final int getLayoutResId() {
		return R.layout.activity_main;
	}
	
	@Override
	protected final int getToolbarId() {
		return -1;
	}

	public final int getNavigationBarColor() {
		// find the nearest color index
		final int[] colorSet = getResources().getIntArray( R.array.clock_color_set);
		final int bestColorIndex = nearestColorIndex( colorSet, PrefInt.mColorWall.value);
		// Within each group of 8 entries this picks the previous entry. A group-aligned index (0,
		// 8, 16…) always maps to entry 0. Example: index 13 gives shade 5, so 8 + 5 − 1 = 12.
		final int shade = bestColorIndex % 8; 
		final int barColorIndex = (shade == 0  ?  0  :  (bestColorIndex/8)*8 + shade - 1);
		return colorSet[barColorIndex]; 
	}
	
	/**
	 * Forces an update of all pages: remembers the current page and reselects it on the UI thread.
	 */
	public final void refreshAllPages() {
		Logger.debug("HHHHHHHHHHHHHHHHHH forceAllPagesUpdate");

		pageIndex = pageChangeListener.currentPage;
		runOnUiThread( new PagerSelectionRunnable( this));
	}
	
	
	/**
	 * Activity creator
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.debugIndented(1, "OnCreate()");
		super.onCreate(savedInstanceState);
		// Redirects to StartActivity and skips all remaining setup, including the billing helper.
		if( UpgradeTask.needsPathRefresh()) {
			startActivity( new Intent( this, StartActivity.class));
			finish();
			return;
		}

		// Init billing 
		barController = new BottomBarController(this);
		services = new BillingHelper();
		try { services.start( serviceListener);	}
		catch(Exception e) {	Logger.infoException(e, "@init G.services");	}
		Logger.unindent();
	}

	/**
	 * Closes the billing helper services
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {	services.dispose();		}
		catch (Exception e) {
			Logger.debugException(e, "@destroy G.services");
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
		boolean result;
		// Back is always consumed. It pops one back-stack entry, or, when the stack is empty,
		// finishes on log type 3 and otherwise returns to the latest page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Logger.debugIndented(1, "onKeyUp() (back button)");

			// run the key reactor, if any
			runKeyReactor();
			
			// pop back state
			final LogPageController ctrl = pageChangeListener;
			final BackStack backStack = ctrl.activity.backStack;
			final LogsPagerActivity activity = ctrl.activity;

			Logger.debug("popStackState (stack size:%d)",
					backStack.entries.size());
			boolean backStackWasUsed = false;
			if (backStack.entries.size() != 0) {
				StackEntry entry = (StackEntry) backStack.entries.get(backStack.entries.size() - 1);
				int logsType = entry.type;
				long date = entry.date;

				backStack.entries.remove(backStack.entries.size() - 1);
				Logger.debugIndented(1, "popStackState logsType=%d, date=%s",
						logsType, DateTimeUtils.formatDate(date));

				// Recording is suspended only for the restore and always re-enabled, so the popped
				// state is not pushed as a new entry.
				backStack.recording = false;
				activity.pageChangeListener.setLogType(logsType, date);
				backStack.recording = true;
				Logger.unindent();

				backStackWasUsed = true;
			}
			
			if( ! backStackWasUsed) {
				if( ctrl.getEffectiveLogType() == 3) {
					Logger.debug("BackStack empty, finishing the activity");
					activity.finish();
				}	else		 ctrl.goToLatestPage();
			}
			result = true;
		} else {
			result = super.onKeyUp(keyCode, keyEvent);
			// For other keys the reactor runs after the default handling.
			runKeyReactor();
		}
		return result;
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		Logger.debug("onPause()");
        // Cleared here and set again in onResume, so current is non-null only while resumed.
        current = null;
        
    	Logger.debug("•••••• forgetTheMidnightReminder()");
        handler.removeCallbacks( midnightRefresh);

    	final LogPageController ctrl = pageChangeListener;
		final BottomBarController page = barController;
		// Mirrors the add in onResume; listenerCount must stay equal to the list size.
		ctrl.pageListeners.remove(page);
		ctrl.listenerCount = ctrl.pageListeners.size();
		
		final boolean screenOff = ! DensityUtils.getInstance().isInteractive(this);
		AppData.mainActivityVisible =	screenOff;
		firstDayOfWeek			=	PrefInt.mFirstDayOfWeek.value;	// last known values
		Logger.debug( "PostPause // mIsTopmostApplication=%b, screenOFF=%b", AppData.mainActivityVisible, screenOff);
	}

	@Override
	protected void onResume() {
		Logger.debugIndented(1, "~~~~~~~~~~~~~~~~~~~~~~~~~~ onResume()");
		// BYPASS LOCK SCREEN/NOTIFICATIONS
		if (BooleanSetting.mBypassLockscreen.value) {
			// Window flags are set before super.onResume.
			getWindow().setFlags(FLAG_DISMISS_KEYGUARD |
									FLAG_SHOW_WHEN_LOCKED |
									FLAG_TURN_SCREEN_ON,
									FLAG_DISMISS_KEYGUARD |
									FLAG_SHOW_WHEN_LOCKED |
									FLAG_TURN_SCREEN_ON);		// bypass 
		} else {
			getWindow().clearFlags( FLAG_DISMISS_KEYGUARD |
									FLAG_SHOW_WHEN_LOCKED |
									FLAG_TURN_SCREEN_ON);		// don't bypass the lockscreen 
		}
		
		super.onResume();
		
		current = this;

		AppData.mainActivityVisible = true;
		AppData.loadConfiguration( this);			// just in case
		
		// add the controller to the timer listeners list
		LogPageController ctrl = pageChangeListener;
		BottomBarController page = barController;
		ctrl.pageListeners.add( page);
		ctrl.listenerCount = ctrl.pageListeners.size();
	
		barController.setProfileImage(PrefInt.mProfileIconResId.value);
		// update global variables if we came back to the front page (including widget)
		TimerEngine notifHelper = AppData.getTimerEngine();
		TimerEngine.updateTimersInfos();
		notifHelper.checkTimersValidity();
		
		// Wait until the clock with the next midnight, and update the screen
		handler.removeCallbacks( midnightRefresh);	// just in case, remove the old instances
		final Calendar now = Calendar.getInstance();
		final long nowSecs = now.get(Calendar.HOUR_OF_DAY)*3600l	+now.get(Calendar.MINUTE)*60l	+now.get(Calendar.SECOND);
		final long secsToMidnight = 86400L - nowSecs;
		Logger.debug("•••••• remindMeToRefreshThePagerAtMidnight() effect in %d s., current=%d s.", secsToMidnight, nowSecs);
		handler.postDelayed( midnightRefresh, secsToMidnight * 1000);
		
		// Refresh stuff
		final int previousCount = pagerAdapter.pageCount;
		ctrl.refreshPageCount();
		// A stored first day or hour of -1 means no earlier value is known, so only an actual
		// change triggers a full refresh. Otherwise the pending page is reselected if it is within
		// range.
		final boolean needsUpdate =	(	(previousCount != pagerAdapter.pageCount)	||
										(	firstDayOfWeek	!= -1  &&  firstDayOfWeek	!= PrefInt.mFirstDayOfWeek.value)	||
										(	firstHourOfDay	!= -1  &&  firstHourOfDay	!= PrefInt.mFirstHourOfDay.value));
		if( needsUpdate)		refreshAllPages();				// needed to display up-to-date data
		else if( pageIndex < pagerAdapter.pageCount	&&	pageIndex >= 0)	pager.setCurrentItem( pageIndex, false);
		
		// apply the navigation bar color
		setBarColors( getNavigationBarColor(), BooleanSetting.mColorizeNavigationBar.value);

		// in-app billing
		services.queryInventory( BillingHelper.getSkus(), profileListener);
		
		// refresh the navigation visibility
		barController.onPageSelected( pager.getCurrentItem());
		Logger.unindent();
	}
	
	
	@Override
	public void onUserInteraction() {
			runUserClickReactor();											
			super.onUserInteraction();
	}

	@Override
	protected void onUserLeaveHint() {
			runUserClickReactor();
			super.onUserLeaveHint();
	}
}
