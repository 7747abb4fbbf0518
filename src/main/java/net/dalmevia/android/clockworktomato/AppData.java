package net.dalmevia.android.clockworktomato;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.clockworktomato.profiles.PrefClockSettings;
import net.dalmevia.android.clockworktomato.profiles.PrefInt;
import net.dalmevia.android.clockworktomato.profiles.ProfileManager;
import net.dalmevia.android.clockworktomato.profiles.ProfilePrefs;
import net.dalmevia.android.libs.logging.CrashCatcher;
import net.dalmevia.android.libs.logging.Logger;
import net.dalmevia.android.libs.logging.RingLogWriter;

//
// Application specific data
//

/**
 * This is used as a utility class to hold commonly used data that does not
 * belong to any specific screen or activity
 * <p>
 * The appData object is created at startup and is available to all
 * activities.
 */
public class AppData extends Application {


	// current timer state
	public static RunningState	runningState = RunningState.STOPPED;
	public static int			streak = 0;			// history of pomodoro since the last long break
	public static int			extendedTimerCount = 0;  // number of times the pomodoro was extended since the last break
	public static TimerType		currentType = TimerType.BREAK;		// last completed timer type
	public static long			currentStartTime = 0L;
	public static long			currentEndTime = 0L;

	// application flags
	public static boolean hasWearable = false;
	public static boolean mainActivityVisible = false;
	public static boolean configLoaded = false;
	public static long lastEventTime = 0L;

	// next type
	public static TimerType		nextType = TimerType.POMODORO;
	public static long			nextStartTime = 0L;
	public static long			nextEndTime = 0L;

	// decode for app setting
	public static int getActiveTypeSetting(int display) {
		// When the end action for the current type is 1, the colour is read for nextType instead
		// of currentType.
		TimerType origin = currentType;
		if (getTimerEndAction() == 1)
			origin = nextType;
		return PrefClockSettings.getTimerColor(origin, display);
	}

	// decode for app setting
	public static int getTypeSetting(int display) {
		return PrefClockSettings.getTimerColor(currentType, display);
	}

	// timer end action helper
	public static int getTimerEndAction() {
		// Any type other than BREAK and LONGBREAK, so POMODORO, uses the pomodoro end action.
		switch (currentType) {
		case BREAK:
			return PrefInt.mTimerEndActionBreak.value;
		case LONGBREAK:
			return PrefInt.mTimerEndActionLBreak.value;
		default:
			return PrefInt.mTimerEndActionPomodoro.value;
		}
	}

	// next event timer helper
	public static long getNextEndTime() {
		// End action 1 uses the scheduled end of the next timer. Any other action ends one
		// extended length after nextStartTime, e.g. start 1000 and length 300 give 1300.
		return (getTimerEndAction() == 1) ? nextEndTime : (nextStartTime + PrefInt.mLengthExtended.value);
	}

	public static long getNextStartTime() {
		return nextStartTime;
	}

	// some device states
	public static boolean wasInAirplaneMode = false;
	public static boolean isOngoingCall = false;

	// application context
	public static Context appContext = null;

	// the timer engine, created on first use
	private static volatile TimerEngine timerEngine = null;

	// sharedpreferences object
	private static SharedPreferences preferences = null;

	// the asynchronous logger
	public RingLogWriter logger;

	// associated the given context (might be previously set)
	public static void setContext(Context ctx) {
		// Only the first non-null context is kept, and only its application context, so no
		// activity or receiver is held in this static field. onCreate overwrites it regardless.
		if (appContext == null && ctx != null) {
			appContext = ctx.getApplicationContext();
		}
	}

	// fetch the associated context
	public static Context getContext() {
		return appContext;
	}

	// returns the timerEngine
	public static TimerEngine getTimerEngine()
	{
		// check if globals have already been loaded
		if (timerEngine == null)
			synchronized (TimerEngine.class) {
				// Checked again under the lock so that two threads passing the first check create
				// only one engine.
				if (timerEngine == null)
					timerEngine = new TimerEngine();
			}
		return timerEngine;
	}

	// fetch the associated preferences
	public static SharedPreferences getPreferences() {
		// Created lazily from appContext, which must already be set by setContext or onCreate.
		if (preferences == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
		}
		return preferences;
	}

	// loads basic application data.
	public static void loadConfiguration(Context context) {
		// configLoaded is raised before loading, so any later call only sets the context and
		// returns.
		Logger.infoIndented(1, "loadApplicationConfiguration()");

		// ensures context is set
		AppData.setContext(context);

		// ensures not loaded twice
		if (configLoaded) {
			Logger.infoIndented(-1, "Config already loaded");
			return;
		}

		// mark 
		configLoaded = true;

		// loads states and prefs
		AppData.loadEngineState();
		AppData.loadUserPreferences();

		// extras
		PackageManager pm = appContext.getPackageManager();
		// The only test is whether the wearable companion package exists. Any exception other than
		// NameNotFoundException propagates.
		try {
			pm.getPackageInfo("com.google.android.wearable.app", PackageManager.GET_META_DATA);

			// no exception, marks as hasWear
			AppData.hasWearable = true;
		} catch (PackageManager.NameNotFoundException e) {
			// not installed
			AppData.hasWearable = false;
		}
		Logger.unindent();
	}

	// sets current timer type
	public static void setCurrentType(TimerType value) {
		currentType = value;
	}

	// loads engine states from preferences
	public static void loadEngineState() {
		Logger.debug("loadEngineState()");

		SharedPreferences preferences = getPreferences();

		// fromValue indexes values(), so a stored int outside the enum range throws here.
		runningState = RunningState.fromValue(
				preferences.getInt("mRunningState", RunningState.STOPPED.value));
		streak = preferences.getInt("mStreak", 0);
		extendedTimerCount = preferences.getInt("mExtendedTimerCount", 0);
		currentType = TimerType.fromValue(preferences.getInt("mCurrType", TimerType.BREAK.value));
		currentStartTime = preferences.getLong("mCurrStartTime", 0L);
		currentEndTime = preferences.getLong("mCurrEndTime", 0L);
		nextType = TimerType.fromValue(preferences.getInt("mNextType", TimerType.POMODORO.value));
		nextStartTime = preferences.getLong("mNextStartTime", 0L);
		nextEndTime = preferences.getLong("mNextEndTime", 0L);

		// device states
		wasInAirplaneMode = preferences.getBoolean("mWasInAirplaneMode", false);
		isOngoingCall = preferences.getBoolean("mIsOngoingCall", false);
	}

	// save engine states to preferences
	public static void saveEngineState() {
		Logger.debug("saveEngineState()");

		SharedPreferences.Editor pe = getPreferences().edit();

		// should match
		pe.putInt("preferences_version", 25);

		// engine data
		pe.putInt("mRunningState", runningState.value);
		// Each key below must match the key and type read back in loadEngineState. The version
		// key above is not read there.
		pe.putInt("mStreak", streak);
		pe.putInt("mExtendedTimerCount", extendedTimerCount);
		pe.putInt("mCurrType", currentType.value);
		pe.putLong("mCurrStartTime", currentStartTime);
		pe.putLong("mCurrEndTime", currentEndTime);
		pe.putInt("mNextType", nextType.value);
		pe.putLong("mNextStartTime", nextStartTime);
		pe.putLong("mNextEndTime", nextEndTime);

		// device states
		pe.putBoolean("mWasInAirplaneMode", wasInAirplaneMode);
		pe.putBoolean("mIsOngoingCall", isOngoingCall);

		// commit saved file
		ProfilePrefs.commitEditor(pe);
	}

	// load user preferences of the active profile
	public static void loadUserPreferences()
	{
		// The active profile is selected first because loadAll reads from it.
		Logger.debugIndented(1, "loadUserPreferences()");

		// points to selected profile
		ProfilePrefs.setPrefs(ProfileManager.getPreferencesByName(GlobalSettings.getActiveProfileName()));

		// and loads the values
		ProfilePrefs.loadAll();
		Logger.unindent();
	}

	@Override
	public void onCreate() {
		Logger.debug("onCreate()", 1);

		super.onCreate();

		// relays context
		appContext = getApplicationContext();

		// starts the asynchronous logger
		logger = new RingLogWriter();
		logger.enable();

		// add the log output device
		Logger.addWriter(logger);

		// collects unhandled errors
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashCatcher)) {
			// The instanceof check keeps a CrashCatcher from wrapping another one. The previous
			// default handler is handed to the new one.
			Thread.setDefaultUncaughtExceptionHandler(
					new CrashCatcher(appContext, logger, Thread.getDefaultUncaughtExceptionHandler()));
		}

		Logger.unindent();
	}
}
