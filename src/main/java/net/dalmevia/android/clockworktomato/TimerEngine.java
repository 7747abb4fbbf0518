/*
 * Runs the timer cycle whose state lives in AppData, moving between pomodoro, break and long
 * break. startTimer, skipTimer, stopTimer and handleAlarm each change that state, recompute the
 * end times with updateTimersInfos, save it, notify listeners and call Tasker tasks. A running
 * timer has one AlarmManager broadcast to ClockDingReceiver. It is set first at a pre-end point
 * when the timer is long enough, then at the real end, and handleAlarm reads the pre-alarm extra
 * it carries. A notification is built once, posted on the phone and then adapted for a watch. The
 * fields preAlarm, manualStart, sessionStopped and endedType must be set before buildNotification
 * runs, because it reads them.
 */
package net.dalmevia.android.clockworktomato;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.Toast;

import com.JinyuMeng.pomonow.R;
import com.google.android.gms.wearable.DataMap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import net.dalmevia.android.clockworktomato.backupagent.NwBackupMan;
import net.dalmevia.android.clockworktomato.db.AppDB;
import net.dalmevia.android.clockworktomato.db.LogItems;
import net.dalmevia.android.clockworktomato.db.LogRecord;
import net.dalmevia.android.clockworktomato.externals.TaskerHelper;
import net.dalmevia.android.clockworktomato.externals.TaskerIntent;
import net.dalmevia.android.clockworktomato.listeners.WidgetUpdateScheduler;
import net.dalmevia.android.clockworktomato.profiles.BooleanSetting;
import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.clockworktomato.profiles.PrefInt;
import net.dalmevia.android.clockworktomato.profiles.PrefString;
import net.dalmevia.android.clockworktomato.shortcuts.Abort;
import net.dalmevia.android.clockworktomato.shortcuts.Skip;
import net.dalmevia.android.clockworktomato.shortcuts.Start;
import net.dalmevia.android.clockworktomato.ui.activities.StartActivity;
import net.dalmevia.android.clockworktomato.statistics.DateTimeUtils;
import net.dalmevia.android.clockworktomato.wear.ConfigBroadcaster;
import net.dalmevia.android.clockworktomato.widget.TomatoWidget;
import net.dalmevia.android.libs.datetime.CalendarFormat;
import net.dalmevia.android.libs.display.DensityUtils;
import net.dalmevia.android.libs.intents.IntentUriHelper;
import net.dalmevia.android.libs.logging.Logger;
import net.dalmevia.android.libs.notification.CompatNotification;
import net.dalmevia.android.libs.services.ServiceChecker;
import net.dalmevia.android.libs.wearsync.WearSyncClient;
import net.dalmevia.android.utils.AlarmScheduler;
import net.dalmevia.android.utils.BasicAlarmScheduler;
import net.dalmevia.android.utils.DozeAlarmScheduler;
import net.dalmevia.android.utils.ExactAlarmScheduler;
import net.dalmevia.android.utils.TimeFormatter;

/**
 * Drives the timers: alarms, notifications, tic-tac and Tasker calls.
 */
public class TimerEngine {

	// Status
	private boolean preAlarm = false;

	// Flags
	private boolean sessionStopped = false;

	// This is needed for tic-tacs
	private static boolean manualStart = false;

	// Type of the timer that just ended, used for the sounds
	private TimerType endedType = TimerType.POMODORO;

	/**
	 * Wall-clock milliseconds of the last showNotification call.
	 */
	public long lastNotificationTime = 0;
	/**
	 * Wall-clock milliseconds of the timer end passed to scheduleAlarm, not of the possibly
	 * earlier pre-alert alarm.
	 */
	public long nextAlarmTime = 0;

	/**
	 * Shared by all engine instances; duplicates and nulls are refused by addListener, and the
	 * list is walked in insertion order by notifyTimerListeners.
	 */
	private static final ArrayList<TimerStateListener> listeners = new ArrayList<TimerStateListener>();

	/**
	 * Created lazily by getWatchClient; use that getter rather than this field directly.
	 */
	WearSyncClient watchClient;

	/**
	 * Recomputes the end times from the current settings at creation, which also saves the state
	 * if they changed, then pushes that state to listeners and the watch.
	 */
	public TimerEngine() {
		Logger.debugIndented(1, "(constructor)");
		updateTimersInfos();
		notifyTimerListeners();
		Logger.unindent();
	}

	/**
	 * Takes the timer end in epoch seconds. If more than the pre-end alert length remains, the
	 * alarm is moved earlier by that length and flagged as a pre-alert. Example: end at now+1500
	 * with a 60 s alert gives an alarm at now+1440 with the extra true. When it fires, handleAlarm
	 * calls this again with the same end; now only 60 s remain, which is not more than 60, so the
	 * alarm lands at the end and the flag is false.
	 */
	private void scheduleAlarm(long time) {
		nextAlarmTime = time * 1000;
		Calendar alarmCalendar = Calendar.getInstance();
		alarmCalendar.setTimeInMillis(nextAlarmTime);
		StringBuilder alarmDate = new StringBuilder();
		CalendarFormat.appendTo(alarmDate, alarmCalendar);
		Logger.debugIndented(1, "setNextAlarm (@%s)", alarmDate.toString());
		long nowSec = System.currentTimeMillis() / 1000;
		// A strict comparison, so a timer exactly as long as the alert length gets no pre-alert,
		// and an alert length of zero still gives a pre-alert that coincides with the end.
		boolean isPreAlert = (time - nowSec) > PrefInt.mPreEndAlertLength.value;
		if (isPreAlert)
			time -= PrefInt.mPreEndAlertLength.value;
		Context context = AppData.getContext();
		try {

			AlarmManager aman = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

			// Retrieve a PendingIntent that will perform a broadcast
			Intent intent = new Intent(context, ClockDingReceiver.class);
			// Intent matching for PendingIntent ignores extras, so the pre-alert and end alarms
			// share one slot keyed by the receiver class and request code 0.
			intent.putExtra("net.dalmevia.android.clockworktomato.EXTRA_PREALARM", isPreAlert);
			// FLAG_NO_CREATE only looks up an existing PendingIntent, so this cancels any alarm
			// already set without creating a new one.
			PendingIntent existingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
			if (existingIntent != null) {
				Logger.debug(" (mAlarmPendingIntent not null, cancelling previous alert)");
				aman.cancel(existingIntent);
			}

			// The wall-clock delay is converted to an elapsed-realtime deadline, so changes to the
			// device clock do not move the alarm.
			long alarmElapsedTime = SystemClock.elapsedRealtime() + (time - nowSec) * 1000;

			// FLAG_UPDATE_CURRENT replaces the extras of the shared PendingIntent, so the receiver
			// sees the pre-alert flag of this call.
			PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			AlarmScheduler scheduler;

			// The scheduler is chosen by API level: M and above, KitKat up to M, and older
			// releases each get their own implementation.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				scheduler = new DozeAlarmScheduler();
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				scheduler = new ExactAlarmScheduler();
			} else {
				scheduler = new BasicAlarmScheduler();
			}

			scheduler.schedule(aman, alarmElapsedTime, alarmPendingIntent);

		} catch (Exception e) {
			Logger.errorException(e, "Error setting new alarm !!");
			e.printStackTrace();
		}

		Logger.debug(" next alarm @%s in %d seconds, isPreAlarm: %b", TimeFormatter.formatClockTime(context, time),
				time - nowSec, isPreAlert);

		Logger.unindent();

	}

	/**
	 * Does nothing unless Tasker use is enabled and the task name is non-empty. The task is
	 * broadcast only when Tasker is ready and the task exists. A missing task shows a short toast.
	 * When Tasker is not ready, the call is only logged.
	 */
	private static void callTasker(String taskName, boolean includeExtras) {
		Logger.debugIndented(1, "callTaskerTask");
		Logger.debug("*** callTaskerTask() taskname='%s', taskerUse=%b", taskName, BooleanSetting.mTaskerUse.value);
		if (BooleanSetting.mTaskerUse.value && !taskName.equals("")) {
			TaskerHelper tasker = new TaskerHelper(AppData.getContext());
			Logger.debug("callTask() " + taskName);
			if (taskName.equals(""))
				Logger.debug("  The taskname is empty: skipping the call to Tasker.");
			else {
				if (tasker.isReady()) {
					Logger.debug("Tasker is ready");
					if (tasker.taskExists(taskName)) {
						Logger.debug("Task name exist, calling tasker");
						TaskerIntent i = new TaskerIntent(taskName);
						if (includeExtras) {
							// Duration is the timer length in seconds as a decimal string, for
							// example 1520 for a 25-minute timer whose end was rounded up to the
							// minute.
							String timerDuration = String.valueOf(AppData.currentEndTime - AppData.currentStartTime);
							String timerEndTime = TimeFormatter.formatClockTime(tasker.context, AppData.currentEndTime);
							i.addExtra("%cwt_duration", timerDuration);
							i.addExtra("%cwt_end_time", timerEndTime);
							Logger.debug("Adding duration (%s) and end time (%s) to tasker call", timerDuration,
									timerEndTime);
						}
						tasker.context.sendBroadcast(i);
					} else {
						String errormessage = taskName + "\n"
								+ tasker.context.getResources().getString(R.string.tasker_taskDontExist);
						Toast.makeText(tasker.context, errormessage, Toast.LENGTH_SHORT).show();
					}
				}
				Logger.debug("(callTask end)");
			}
		}
		Logger.unindent();
	}

	/**
	 * Add a listener to timer status changes.
	 * 
	 * @param l
	 *          Listener to be called.
	 */
	public static void addListener(TimerStateListener l) {
		// indexOf compares with equals, so a listener equal to one already registered is not added
		// a second time.
		if (l != null) // sanity
			if (listeners.indexOf(l) == -1) // Don't add if already present.
				listeners.add(l);
	}

	/**
	 * Always uses id 17, so each post replaces the previous phone notification; stopTimer cancels
	 * by the same id.
	 */
	public static void postNotification(CompatNotification n) {
		int notifId = 17;
		Logger.debugIndented(1, "notify id:%d", notifId);
		NotificationManager nmgr = (NotificationManager) n.context.getSystemService(Context.NOTIFICATION_SERVICE);
		nmgr.notify(notifId, n.build());
		Logger.unindent();
	}

	/**
	 * Removes the first entry equal to the listener; null or unknown listeners are ignored.
	 */
	public static void removeListener(TimerStateListener l) {
		if (l != null) {
			if (listeners.indexOf(l) != -1)
				listeners.remove(l);
		}
	}

	/**
	 * Update currentEndTime and nextEndTime.
	 */
	public static void updateTimersInfos() {
		Logger.debugIndented(1, "updateTimersInfos");

		final long oldCurrentEndTime = AppData.currentEndTime;
		final long oldNextEndTime = AppData.nextEndTime;

		// Default used when currentType matches none of the switch cases.
		long length = PrefInt.mLengthExtended.value;

		if (AppData.runningState == RunningState.EXTENDED) {
			length = PrefInt.mLengthExtended.value;
		} else {
			switch (AppData.currentType) {
			case POMODORO:
				length = PrefInt.mLengthPomodoro.value;
				break;
			case BREAK:
				length = PrefInt.mLengthBreak.value;
				break;
			case LONGBREAK:
				length = PrefInt.mLengthLongBreak.value;
				break;
			}
		}
		// Round the ends to the nearest minute if requested
		AppData.currentEndTime = AppData.currentStartTime + length;
		// Rounding applies only to whole-minute lengths. Example: start 1000 and length 1500 give
		// 2500; (2500+30)/60 is 42 in integer division, so the end becomes 2520, the nearest
		// minute boundary.
		if (BooleanSetting.mRoundTimerEnd.value && (length % 60 == 0)) {
			AppData.currentEndTime = ((AppData.currentEndTime + 30) / 60) * 60;
		}
		// The next timer is chained on the rounded current end, so rounding shifts both timers
		// together.
		AppData.nextStartTime = AppData.currentEndTime;
		switch (AppData.nextType) {
		case POMODORO:
			length = PrefInt.mLengthPomodoro.value;
			break;
		case BREAK:
			length = PrefInt.mLengthBreak.value;
			break;
		case LONGBREAK:
			length = PrefInt.mLengthLongBreak.value;
			break;
		}
		AppData.nextEndTime = AppData.nextStartTime + length;
		// Rounding is tested again with the next timer's own length, since it may differ from the
		// current one.
		if (BooleanSetting.mRoundTimerEnd.value && (length % 60 == 0)) {
			AppData.nextEndTime = ((AppData.nextEndTime + 30) / 60) * 60;
		}

		// Save the engine state only if there's been a change
		if ((oldCurrentEndTime != AppData.currentEndTime) || (oldNextEndTime != AppData.nextEndTime)) {
			Logger.debugIndented(1, "Ends have changed, saving engine state");
			Logger.debug("old/new CurrentEndTimes: %d  / %d", oldCurrentEndTime, AppData.currentEndTime);
			Logger.debug("old/new NextEndTimes:    %d  / %d", oldNextEndTime, AppData.nextEndTime);
			AppData.saveEngineState();
			Logger.unindent();
		}

		Logger.unindent();
	}

	/**
	 * Toggle AirPlane Mode
	 */
	private static void setAirplaneMode(boolean state) {
		Logger.debug("setAirplaneMode " + state);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Context context = AppData.getContext();
			// Toggle airplane setting
			Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, state ? 1 : 0);
			// Post an intent to reload
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			// Receivers of ACTION_AIRPLANE_MODE_CHANGED read the new value from the "state" extra.
			intent.putExtra("state", state);
			context.sendBroadcast(intent);
		} else {
			// From Android 4.2 won't allow us to change the setting directly
		}
	}

	/**
	 * Schedules the alarm for the current end, which may become a pre-alert, then asks the widget
	 * to refresh.
	 */
	private void setAlert() {
		Logger.debugIndented(1, "setAlert()");
		// Set next alarm (in pre or real end)
		scheduleAlarm(AppData.currentEndTime);
		TomatoWidget.sendUpdateBroadcast();
		Logger.unindent();
	}

	/**
	 * Cancel the alarm that was scheduled in setAlert().
	 */
	private static void cancelAlarm() {
		Logger.debugIndented(1, "cancelAlarm()");
		Context context = AppData.getContext();
		try {
			Intent intent = new Intent(context, ClockDingReceiver.class);
			PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
			if (sender != null) {
				AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				alarmManager.cancel(sender);
			}
		} catch (Exception e) {
			Logger.errorException(e, "Error in cancelAlarm");
		}
		Logger.unindent();
	}

	/**
	 * Check if we have to save the current pomodoro to the database. An ended or extended pomodoro is saved, an
	 * unfinished one only if it lasted at least one minute and the pref allows it. An extended pomodoro updates the
	 * latest record instead of adding one.
	 * */
	private static void checkToRecordPomodoro() {
		Logger.debugIndented(1, "checkToRecordPomodoro()");
		Context context = AppData.getContext();
		long nowSec = System.currentTimeMillis() / 1000;
		boolean doLog;
		if (BooleanSetting.mRecordLogs.value && AppData.currentType == TimerType.POMODORO) {
			// we check for the diff with alarm, not current time
			doLog = nowSec >= AppData.currentEndTime - 2;
			if (AppData.runningState == RunningState.EXTENDED)
				doLog = true;
			if (BooleanSetting.mRecordUnfinishedPomodoros.value && (nowSec - AppData.currentStartTime) >= 60)
				doLog = true;
		} else
			doLog = false;
		if (doLog) {
			AppDB db = AppDB.getInstance();
			// With no database a long toast is shown and the method returns early; the early
			// return skips the unindent at the end, so warnIndented(-1) does that unindent itself.
			if (db == null) {
				Toast.makeText(context, "Cannot write to database, please contact the developers.", Toast.LENGTH_LONG)
						.show();
				Logger.warnIndented(-1, "CANNOT WRITE TO DATABASE, NO LOG RECORD");
				return;
			} else {
				db.open();
				// A regular end adds a row spanning start to planned end, plus the actual stop
				// time. An extension instead moves the latest row's end to now, so repeated
				// extensions keep a single row.
				if (AppData.runningState != RunningState.EXTENDED) {
					LogRecord lr = new LogRecord(AppData.currentStartTime, AppData.currentEndTime, nowSec);
					lr.setExtra(GlobalSettings.loadActiveTask());
					LogItems.add(lr);
					Logger.debug("Adding a DB log entry. id:" + lr.rowId);

				} else {
					LogRecord lr = LogItems.getLatest();
					if (lr != null) {
						// If extended, update existing row instead of adding.
						Logger.debug("Extended pomodoro, updating last DB. id:" + lr.rowId);
						lr.endTime = nowSec;
						lr.setExtra(GlobalSettings.loadActiveTask());
						LogItems.update(lr);
					} else {
						Logger.debug("#### ----");
						Logger.debug("#### ---- Extended pomodoro -- LogTable.getLatestLogRecord() is NULL");
						Logger.debug("#### ----");
					}
				}
				// Backup the data
				NwBackupMan.requestBackup(context);
			}
		}
		Logger.unindent();
	}

	/**
	 * Created on first use and kept for later calls.
	 */
	private WearSyncClient getWatchClient() {
		if (watchClient == null)
			watchClient = new WearSyncClient(AppData.getContext(), "CWT_NOTIFICATION");
		return watchClient;
	}

	/*
	 * Cancel watch notification
	 */
	private void cancelWatchNotification() {
		DataMap dataMap = new DataMap();
		dataMap.putInt("KEY_INT_NOTIF_ID", 18);
		getWatchClient().enqueue("CANCEL_NOTIFICATION", dataMap);
	}

	/**
	 * Centralize various "cancel notifs" calls.
	 * 
	 * Use it on timer stop, pause etc.
	 */
	private static void cancelAlerts() {
		// Stop the notification updates
		WidgetUpdateScheduler.setNotifsUpdateEnabled(AppData.getContext(), false);
		WidgetUpdateScheduler.cancelNotifsUpdate();
	}

	/**
	 * We have updated our state, notify the listeners on this startTime change. If a listener is not set, do nothing.
	 */
	private static void notifyTimerListeners() {
		Logger.debugIndented(1, "Calling TimerStateChangedListeners");
		ConfigBroadcaster.broadcastState(AppData.getContext());
		for (TimerStateListener l : listeners) {
			if (l != null) {
				Logger.debug("Calling listener");
				l.onStateChanged();
			}
		}
		Logger.unindent();
	}

	/**
	 * Build ongoing notification.
	 * 
	 * @param muteSound
	 *          if true no sound is set on the notification.
	 * @param muteVibration
	 *          if true the vibration is muted.
	 */
	public final CompatNotification buildNotification(boolean muteSound, boolean muteVibration) {
		Logger.debugIndented(1, "buildNotification mS:%b mV:%b", muteSound, muteVibration);

		Context context = AppData.getContext();
		Resources res = context.getResources();
		CompatNotification b = new CompatNotification(context);

		b.localOnly = true; // constants

		b.muteSound = muteSound;
		b.muteVibration = muteVibration;

		// Both branches use the alarm category; only the priority differs, low for pre-alerts and
		// user-started timers.
		if (manualStart || preAlarm) {
			b.category = "alarm";
			b.priority = -1;
		} else {
			b.category = "alarm";
			b.priority = 1;
		}

		// Ongoing while any timer runs or is extended, so the user cannot swipe it away.
		b.ongoing = AppData.runningState != RunningState.STOPPED;

		boolean isExtend = AppData.runningState == RunningState.EXTENDED;

		String message; // notification label
		int icon;

		switch (AppData.currentType) {
		case POMODORO:
			message = isExtend ? res.getString(R.string.notifExtendPomodoro) : res
					.getString(R.string.notifStartPomodoro);
			icon = R.drawable.ic_notif_pomodoro_level;
			break;
		case BREAK:
			message = isExtend ? res.getString(R.string.notifExtendBreak) : res.getString(R.string.notifStartBreak);
			icon = R.drawable.ic_notif_break_level;
			break;
		case LONGBREAK:
			message = isExtend ? res.getString(R.string.notifExtendLongBreak) : res
					.getString(R.string.notifStartLongBreak);
			icon = R.drawable.ic_notif_longbreak_level;
			break;
		default:
			message = res.getString(R.string.app_name);
			icon = R.drawable.ic_launcher;
		}

		String subtitle; // Time remaining: etc
		if (AppData.runningState == RunningState.STOPPED) {
			// no subtitle
			subtitle = "";
		} else {
			// currentEndTime is in seconds and is converted to milliseconds for the remaining-time
			// arithmetic and the formatted ETA.
			long endTime = AppData.currentEndTime * 1000;
			Locale currentLocale = Locale.getDefault();
			boolean isOldGfx = DensityUtils.getInstance().isLowDensity(context);
			long timeRemaining = (endTime - System.currentTimeMillis()) / 1000;
			StringBuilder text = new StringBuilder();
			String plainText = "";

			// Only low-density screens get the remaining-time lines before the ETA.
			if (isOldGfx) {
				String timeRemaing = context.getString(R.string.notifTimeRemaining);
				// At 61 s or less only the less-than-a-minute text is shown.
				if (timeRemaining <= 61) {
					plainText = String.format("%s:\n%s", timeRemaing,
							context.getString(R.string.notifLessThanOneMinuteRemaining));
					text.append(timeRemaing).append(":\n");
					text.append(context.getString(R.string.notifLessThanOneMinuteRemaining));
				} else {
					// Example: 4000 s remaining gives h = 1, and (4000-3600)/60 = 6.67 rounds to m
					// = 7, shown as about 1 h 7 min.
					long h = timeRemaining / 3600;
					int m = Math.round((timeRemaining - h * 3600) / 60f);
					String unit_min = context.getString(R.string.dlgTimerUnitMinutes);
					text.append(timeRemaing).append(":\n ~");
					if (h > 0) {
						String unit_hours = context.getString(R.string.dlgTimerUnitHours);
						plainText = String.format(currentLocale, "%s:\n~ %d %s %d %s", timeRemaing, h, unit_hours, m,
								unit_min);
						text.append(h).append(' ').append(context.getString(R.string.dlgTimerUnitHours)).append(' ');
					}
					text.append(m).append(' ').append(context.getString(R.string.dlgTimerUnitMinutes));
				}
				text.append(" \n");
				plainText += "\n";
			}
			plainText += "\n" + context.getString(R.string.notifETA) + " " + DateTimeUtils.formatTime(endTime);
			text.append("( ");
			text.append(context.getString(R.string.notifETA)).append(' ');
			// Every running subtitle ends with the ETA in parentheses.
			subtitle = text.append(DateTimeUtils.formatTime(endTime)).append(" )").toString();
		}
		String title = message;
		if (isExtend) {
			// A number is appended only from the second extension on; the first extension shows
			// the plain message.
			if (AppData.extendedTimerCount > 1) {
				title = message + " (#" + AppData.extendedTimerCount + ")";
			}
		}

		// The icon badge counts extensions, capped at 10.
		int badgeCount = AppData.extendedTimerCount < 10 ? AppData.extendedTimerCount : 10; // 10 = 10 or more
		// The session-stopped title and icon override whatever the switch chose above.
		if (sessionStopped) {
			title = res.getString(R.string.notifSessionStopped);
			icon = R.drawable.ic_notif_session_stopped;
			badgeCount = 0;
		}

		b.setSmallIcon(icon, badgeCount);
		b.ticker = message;
		b.title = title;
		b.text = subtitle;

		// Set sound
		String soundpath = "";
		if (!muteSound) {
			// Sounds are looked up from endedType, the type of the timer that just ended as set
			// in handleAlarm, not from AppData.
			if (preAlarm) {
				// endedType was captured in handleAlarm before any switch to the next timer, so
				// the sound matches the timer that just ended.
				switch (endedType) {
				case POMODORO:
					soundpath = PrefString.mSoundPomodoroPreEndPath.resolve(context);
					break;
				case BREAK:
					soundpath = PrefString.mSoundBreakPreEndPath.resolve(context);
					break;
				case LONGBREAK:
					soundpath = PrefString.mSoundLBreakPreEndPath.resolve(context);
					break;
				}
			} else {
				// A user start uses the chime, or the tic-tac start sound when a pomodoro has
				// tic-tac enabled, unless the mute-manual-start setting is on.
				if (manualStart) {
					// Manual start (tap on notif, etc)
					if (BooleanSetting.mMuteManualStartSound.value)
						soundpath = "";
					else if (AppData.currentType == TimerType.POMODORO
							&& PrefInt.mTictacPercent.value > 0)
						soundpath = "android.resource://net.dalmevia.android.clockworktomato/" + R.raw.start_tictac;
					else
						soundpath = "android.resource://net.dalmevia.android.clockworktomato/" + R.raw.start_chime;
				} else {
					// End of timer notif.
					switch (endedType) {
					case POMODORO:
						soundpath = PrefString.mSoundPomodoroEndPath.resolve(context);
						break;
					case BREAK:
						soundpath = PrefString.mSoundBreakEndPath.resolve(context);
						break;
					case LONGBREAK:
						soundpath = PrefString.mSoundLBreakEndPath.resolve(context);
						break;
					}
				}
			}
		}

		// The music stream is used when the media-channel setting is on, otherwise the
		// notification stream.
		b.setSound(255, soundpath, BooleanSetting.mMediaChannel.value ? AudioManager.STREAM_MUSIC
				: AudioManager.STREAM_NOTIFICATION);
		Logger.debug("Notif. sound: %s", soundpath);

		// DBG: adding audio manager
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int volumeMedia = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int volumeNotif = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		Logger.debug("preAlert:%b muteS:%b muteV:%b mediaChan:%b, VolNot:%d, VolMed:%d", preAlarm, muteSound,
				muteVibration, BooleanSetting.mMediaChannel.value, volumeNotif, volumeMedia);
		// -1 means no LED; 255 turns it on.
		int ledType = -1;

		if (BooleanSetting.mLed.value) {
			ledType = 255;
		}

		// Led color
		int ledColor = 0;
		int timeOn = 0;
		int timeOff = 0;
		if (BooleanSetting.mLed.value) {
			// The colour comes from a per-timer-type setting.
			ledColor = AppData.getTypeSetting(0);
			// Blink patterns: 500/2500 ms for a pre-alert, 29975/25 ms (on almost all the time)
			// while running, and 300/4700 ms while extended; any other state keeps 0/0.
			if (preAlarm) {
				timeOn = 500;
				timeOff = 2500;
			} else if (AppData.runningState == RunningState.RUNNING) {
				timeOn = 29975;
				timeOff = 25;
			} else if (AppData.runningState == RunningState.EXTENDED) {
				timeOn = 300;
				timeOff = 4700;
			}
		}
		b.ledType = ledType;
		b.ledColor = ledColor;
		b.ledOnMillis = timeOn;
		b.ledOffMillis = timeOff;

		Logger.debug("Notif LED color: %08X, rates: %d / %d", ledColor, timeOn, timeOff);

		// Vibration types are 3 for a pre-alert and 4 for an end, each gated by its phone setting;
		// -1 means none, and a user start never vibrates.
		int vibePref = -1;
		if (!manualStart) {
			if (preAlarm) {
				vibePref = BooleanSetting.mPreEndVibrationPhone.value ? 3 : -1;
			} else {
				vibePref = BooleanSetting.mEndVibrationPhone.value ? 4 : -1;
			}
		}
		b.vibeType = vibePref;

		// Content intent
		Intent i = new Intent(context, StartActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		b.contentIntentType = CompatNotification.INTENT_ACTIVITY;
		b.contentIntentRequestCode = 0;
		// The content intent is stored as a URI string rather than a PendingIntent, so the same
		// data can also be sent to the watch.
		b.contentIntentUri = IntentUriHelper.toUriString(i);

		// add action buttons
		if (AppData.runningState == RunningState.STOPPED) {
			i = new Intent(context, Start.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			b.setAction(/* notif_index */1, context.getString(R.string.ui_imgDescription_Start),
					R.drawable.wear_action_start, /* intent_type */1, i);
		} else {
			i = new Intent(context, Skip.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			b.setAction(1, context.getString(R.string.ui_imgDescription_Skip), R.drawable.wear_action_skip, 1, i);
			i = new Intent(context, Abort.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			b.setAction(2, context.getString(R.string.ui_imgDescription_Abort), R.drawable.wear_action_abort, 2, i);
		}

		Logger.debugIndented(-1, "~(buildNotification)");
		return b;
	}

	/**
	 * Validates the current timer's end: jumps to the following state if it is passed, else sets the alarm again.
	 */
	public final void checkTimersValidity() {
		Logger.debugIndented(1, "checkTimersRangesValidity");
		long nowSec = System.currentTimeMillis() / 1000;
		if (AppData.runningState != RunningState.STOPPED) {
			// Passing null to handleAlarm means no pre-alarm extra, so it runs the end-of-timer
			// path.
			if (nowSec >= AppData.currentEndTime + 1) {
				Logger.warn("  !!!! Current timer's end time is passed ! jumping to following state");
				handleAlarm(null);
			} else {
				Logger.debug("  Timer's end is ok, but we set the alarm again");
				cancelAlarm();
				scheduleAlarm(AppData.currentEndTime);
			}
		}
		Logger.unindent();
	}

	/**
	 * The intent is the alarm broadcast, or null when the caller forces an end. A pre-alert only
	 * posts a notification and reschedules for the real end. A real end records the pomodoro, then
	 * the end-action setting picks one path: 0 stops the session, 1 starts the next timer, 2
	 * extends the current one.
	 */
	public final void handleAlarm(Intent i) {
		Logger.debugIndented(1, "whatShallWeDoNow");

		preAlarm = false;
		if (i != null) {
			preAlarm = i.getBooleanExtra("net.dalmevia.android.clockworktomato.EXTRA_PREALARM", false);
		}
		manualStart = false;
		// Must be captured before startTimer or stopTimer changes currentType, because
		// buildNotification picks end sounds from it.
		endedType = AppData.currentType;

		if (preAlarm) {
			Logger.debug("  Pre-alarm: true");

			boolean doNotif = true;
			if (manualStart) {
				// No notif/vibe/LED here
				doNotif = false;
			} else {
				// The pre-alert notification is posted only when the matching sound path is
				// non-empty, so a timer type with no sound set gets no notification, vibration or
				// LED.
				switch (AppData.currentType) {
				case BREAK:
					if (preAlarm && PrefString.mSoundBreakPreEndPath.value.length() > 0 || !preAlarm
							&& PrefString.mSoundBreakEndPath.value.length() > 0) {
					} else {
						// no sound set: skip posting notif
						doNotif = false;
					}
					break;
				case LONGBREAK:
					if (preAlarm && PrefString.mSoundLBreakPreEndPath.value.length() > 0 || !preAlarm
							&& PrefString.mSoundLBreakEndPath.value.length() > 0) {
					} else {
						// no sound set: skip posting notif
						doNotif = false;
					}
					break;
				case POMODORO:
				default:
					if (preAlarm && PrefString.mSoundPomodoroPreEndPath.value.length() > 0 || !preAlarm
							&& PrefString.mSoundPomodoroEndPath.value.length() > 0) {
					} else {
						// no sound set: skip posting notif
						doNotif = false;
					}
					break;
				}
			}
			if (doNotif) {
				showNotification(false, false);
			}

			// The same end time is passed again; with the pre-alert length now remaining,
			// scheduleAlarm sets the real end without the pre-alert flag.
			scheduleAlarm(AppData.currentEndTime);

		} else {
			Logger.debug("  Pre-alarm: false");

			// Done before any end action, so the finished pomodoro is logged before its type
			// changes.
			checkToRecordPomodoro();

			switch (AppData.getTimerEndAction()) {
			case 0: // single timer
				Logger.debug("  Single timer -> End here");
				// Set before stopTimer(false), which sets it from !isFinished and so keeps it
				// true; the user gets the session-stopped notification.
				sessionStopped = true;
				stopTimer(false);
				break;
			case 1: // auto-continue
				Logger.debug("  Auto-continue ON > Start new timer");
				// false marks an automatic start, so no manual-start sound is chosen and vibration
				// stays allowed.
				startTimer(false);
				break;
			case 2: // extend
				Logger.debug("  Auto-continue OFF > Extend timer");
				// Start new extended timer
				Logger.debugIndented(1, "startExtentedTimer()");

				sessionStopped = false;

				manualStart = false;
				preAlarm = false;

				// The count feeds the title number and the badge; startTimer and stopTimer reset
				// it to 0.
				++AppData.extendedTimerCount;
				AppData.runningState = RunningState.EXTENDED;
				// The extension starts now, not at the old end, so its end is now plus the
				// extended length, rounded if enabled.
				AppData.currentStartTime = System.currentTimeMillis() / 1000;
				// The timer types are kept, so only currentEndTime and nextEndTime move.
				updateTimersInfos();

				notifyTimerListeners();
				AppData.saveEngineState();

				switch (AppData.currentType) {
				case POMODORO:
					callTasker(PrefString.mTaskerPomodoroExtend.value, true);
					break;
				case BREAK:
					callTasker(PrefString.mTaskerBreakExtend.value, true);
					break;
				case LONGBREAK:
					callTasker(PrefString.mTaskerLongBreakExtend.value, true);
					break;
				}

				// NB: next timer sound/notif would be regular (end) sound,
				// not pre-alert sound
				showNotification(false, false);
				// The alarm is set after the notification because setAlert also refreshes the
				// widget from the new state.
				setAlert();

				Logger.unindent();
				break;
			}
		}
		Logger.unindent();
	}

	/**
	 * Start a timer. This will be after the user input, using the current "nextXxx" prefs, this function will update the
	 * next* prefs.
	 */
	public final void startTimer(boolean calledFromActivity) {
		boolean doNotif = true;
		Logger.debugIndented(1, "startTimer() userAction:%b", calledFromActivity);

		sessionStopped = false;
		// Exposed through the static field, so buildNotification and notifyOnWatch see it.
		manualStart = calledFromActivity; // for notif
		preAlarm = false;

		// A running timer being replaced gets its type's end task; a stopped session gets the
		// session-start task instead.
		if (AppData.runningState != RunningState.STOPPED) {
			switch (AppData.currentType) {
			case POMODORO:
				callTasker(PrefString.mTaskerPomodoroEnd.value, false);
				break;
			case BREAK:
				callTasker(PrefString.mTaskerBreakEnd.value, false);
				break;
			case LONGBREAK:
				callTasker(PrefString.mTaskerLongBreakEnd.value, false);
				break;
			}
		} else {
			callTasker(PrefString.mTaskerSessionStart.value, false);
		}

		AppData.extendedTimerCount = 0;
		AppData.runningState = RunningState.RUNNING;

		AppData.currentStartTime = System.currentTimeMillis() / 1000;

		TimerType newType = TimerType.POMODORO;

		// Update the state
		AppData.setCurrentType(AppData.nextType);

		switch (AppData.nextType) {
		case POMODORO:
			newType = TimerType.BREAK;
			// Counts pomodoros modulo the long-break frequency, which must be positive. Example:
			// with 4, starts move the streak 1, 2, 3, 0, so the fourth pomodoro is followed by a
			// long break.
			AppData.streak = (AppData.streak + 1) % PrefInt.mFrequencyLongBreak.value;
			if (AppData.streak == 0)
				newType = TimerType.LONGBREAK;
			break;
		case BREAK:
		case LONGBREAK:
			newType = TimerType.POMODORO;
			break;
		}
		AppData.nextType = newType;

		// Called after both types are set, so the ends use the new current and next lengths.
		updateTimersInfos();

		notifyTimerListeners();

		// Store the new state
		AppData.saveEngineState();

		if (AppData.currentType == TimerType.POMODORO) {
			boolean isAirplaneMode;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				isAirplaneMode = Settings.System.getInt(AppData.getContext().getContentResolver(),
						Settings.System.AIRPLANE_MODE_ON, 0) == 1;
			} else {
				isAirplaneMode = false;
				// From Android 4.2 won't allow us to change the setting directly
			}
			Logger.debug("isAirplaneMode: " + isAirplaneMode);
			// Remembered at each pomodoro start so that break starts and stopTimer only switch
			// airplane mode off when this engine switched it on.
			AppData.wasInAirplaneMode = isAirplaneMode;
			if (BooleanSetting.mAirplaneMode.value && !AppData.wasInAirplaneMode) {
				setAirplaneMode(true);
			}
		} else {
			if (BooleanSetting.mAirplaneMode.value && !AppData.wasInAirplaneMode) {
				setAirplaneMode(false);
			}
		}

		switch (AppData.currentType) {
		case POMODORO:
			callTasker(PrefString.mTaskerPomodoroStart.value, true);
			break;
		case BREAK:
			callTasker(PrefString.mTaskerBreakStart.value, true);
			break;
		case LONGBREAK:
			callTasker(PrefString.mTaskerLongBreakStart.value, true);
			break;
		}

		// With tic-tac enabled, a pomodoro starts the player, which sends the watch notification
		// itself, and the regular notification is skipped; any other type stops a running player.
		if (PrefInt.mTictacPercent.value > 0) {
			if (AppData.currentType == TimerType.POMODORO) {
				// This posts the watch notification itself
				startTicTac(false, calledFromActivity);
				doNotif = false;
			} else {
				stopTicTac();
			}
		}

		if (doNotif)
			showNotification(false, calledFromActivity);

		// Set alarm
		setAlert();

		Logger.unindent();
	}

	/**
	 * Skip current period. User demand only, used to skip a timer.
	 */
	public final void skipTimer() {
		Logger.debugIndented(1, "skipTimer()");

		checkToRecordPomodoro();

		// ready to start the next timer; startTimer runs the skipped timer's Tasker end task
		startTimer(true);

		Logger.unindent();
	}

	/**
	 * Send the notification to the watch. Reuses the already built notification and only overrides a few things.
	 */
	public final void notifyOnWatch(CompatNotification n) {
		final int notifId = 18;

		Logger.debugIndented(1, "notifyOnWatch id:%d", notifId);

		// reuse and only override a few things
		n.relayBroadcastMessage = "net.dalmevia.android.cwt.RELAY_BROADCAST_MESSAGE";
		n.contentIntentType = CompatNotification.INTENT_NONE;
		if (AppData.runningState == RunningState.STOPPED) {
			// Relays slot 1 when stopped, and slots 1 and 2 when running, matching the actions set
			// in buildNotification.
			n.relayAction(1); // Start
		} else {
			n.relayAction(1); // skip pomodoro
			n.relayAction(2); // abort session
		}

		n.ongoing = false;

		n.setSmallIcon(R.drawable.ic_launcher, 0);

		int vibePref = -1;
		// Vibration on the watch follows the watch settings, with the same 3/4/-1 codes as the
		// phone, and is off for muted or user-started notifications.
		if (!n.muteVibration && !manualStart) {
			if (preAlarm) {
				vibePref = BooleanSetting.mPreEndVibrationWatch.value ? 3 : -1;
			} else {
				vibePref = BooleanSetting.mEndVibrationWatch.value ? 4 : -1;
			}
		}
		n.vibeType = vibePref;

		// Sound is always cleared for the watch copy.
		n.setSound(-1, "", AudioManager.STREAM_NOTIFICATION);

		// Send message using Wearable API to compatible watches
		DataMap dataMap = new DataMap();

		dataMap.putString("KEY_STR_CATEGORY", n.category);
		dataMap.putInt("KEY_INT_PRIORITY", n.priority);
		dataMap.putString("KEY_STR_GROUP_KEY", n.groupKey);
		dataMap.putBoolean("KEY_BOO_GROUP_SUMMARY", n.groupSummary);
		dataMap.putBoolean("KEY_BOO_ONGOING", n.ongoing);
		dataMap.putBoolean("KEY_BOO_AUTO_CANCEL", n.autoCancel);
		dataMap.putBoolean("KEY_BOO_LOCAL_ONLY", n.localOnly);
		dataMap.putBoolean("KEY_BOO_ONLY_ALERT_ONCE", n.onlyAlertOnce);

		dataMap.putString("KEY_STR_SMALL_ICON_RES_NAME", n.smallIconResName);
		dataMap.putInt("KEY_INT_SMALL_ICON_LEVEL", n.smallIconLevel);

		dataMap.putInt("KEY_INT_COLOR_ACCENT", n.colorAccent);

		dataMap.putString("KEY_STR_TICKER", n.ticker);
		dataMap.putString("KEY_STR_TITLE", n.title);
		dataMap.putString("KEY_STR_TEXT", n.text);

		dataMap.putInt("KEY_INT_SOUND_TYPE", n.soundType);
		dataMap.putInt("KEY_INT_SOUND_STREAM_TYPE", n.soundStreamType);
		dataMap.putString("KEY_STR_SOUND_URIPATH", n.soundUriPath);

		dataMap.putInt("KEY_INT_VIBE_TYPE", n.vibeType);

		dataMap.putInt("KEY_INT_LED_TYPE", n.ledType);
		dataMap.putInt("KEY_INT_LED_COLOR", n.ledColor);
		dataMap.putInt("KEY_INT_LED_ON_MILLIS", n.ledOnMillis);
		dataMap.putInt("KEY_INT_LED_OFF_MILLIS", n.ledOffMillis);

		dataMap.putString("KEY_STR_RELAY_BCAST_MSG", n.relayBroadcastMessage);
		dataMap.putInt("KEY_INT_CONTENT_INTENT_TYPE", n.contentIntentType);
		dataMap.putInt("KEY_INT_CONTENT_INTENT_RCODE", n.contentIntentRequestCode);
		dataMap.putString("KEY_STR_CONTENT_INTENT_URI", n.contentIntentUri);

		dataMap.putString("KEY_STR_ACT1_TEXT", n.act1Text);
		dataMap.putString("KEY_STR_ACT1_ICON_NAME", n.act1IconName);
		dataMap.putInt("KEY_INT_ACT1_INTENT_TYPE", n.act1IntentType);
		dataMap.putInt("KEY_INT_ACT1_INTENT_RCODE", n.act1IntentRequestCode);
		dataMap.putString("KEY_STR_ACT1_INTENT_URI", n.act1IntentUri);

		dataMap.putString("KEY_STR_ACT2_TEXT", n.act2Text);
		dataMap.putString("KEY_STR_ACT2_ICON_NAME", n.act2IconName);
		dataMap.putInt("KEY_INT_ACT2_INTENT_TYPE", n.act2IntentType);
		dataMap.putInt("KEY_INT_ACT2_INTENT_RCODE", n.act2IntentRequestCode);
		dataMap.putString("KEY_STR_ACT2_INTENT_URI", n.act2IntentUri);

		dataMap.putString("KEY_STR_ACT3_TEXT", n.act3Text);
		dataMap.putString("KEY_STR_ACT3_ICON_NAME", n.act3IconName);
		dataMap.putInt("KEY_INT_ACT3_INTENT_TYPE", n.act3IntentType);
		dataMap.putInt("KEY_INT_ACT3_INTENT_RCODE", n.act3IntentRequestCode);
		dataMap.putString("KEY_STR_ACT3_INTENT_URI", n.act3IntentUri);

		dataMap.putInt("KEY_INT_NOTIF_ID", notifId);

		getWatchClient().enqueue("CREATE_NOTIFICATION", dataMap);

		Logger.unindent();
	}

	/**
	 * Stops the timer and resets all the values.
	 * 
	 * @param isFinished
	 *          if true the timer has ended and the pomodoro may be stored in DB; if false the stop is a user
	 *          cancellation and the session stopped notification is shown.
	 */
	public final void stopTimer(boolean isFinished) {
		Logger.debugIndented(1, "stopTimer()");

		preAlarm = false;
		sessionStopped = !isFinished;
		manualStart = false;

		if (isFinished) {
			checkToRecordPomodoro();
		} else {
			// canceled timer will not be recorded to pomodoro db
		}

		// The end task of the current type runs before the session-end task.
		switch (AppData.currentType) {
		case POMODORO:
			callTasker(PrefString.mTaskerPomodoroEnd.value, false);
			break;
		case BREAK:
			callTasker(PrefString.mTaskerBreakEnd.value, false);
			break;
		case LONGBREAK:
			callTasker(PrefString.mTaskerLongBreakEnd.value, false);
			break;
		}

		callTasker(PrefString.mTaskerSessionEnd.value, false);

		// The state is reset after the Tasker calls, so they still see the old type and times.
		AppData.runningState = RunningState.STOPPED;
		// revert to default state
		AppData.extendedTimerCount = 0;
		AppData.streak = 0;

		// Checked before currentType is reset to BREAK below; in the other order the player would
		// never be stopped here.
		if (PrefInt.mTictacPercent.value > 0 && AppData.currentType == TimerType.POMODORO)
			stopTicTac();

		// revert to default state
		AppData.setCurrentType(TimerType.BREAK);
		AppData.nextType = TimerType.POMODORO;
		// Recomputed for the default break-then-pomodoro pair, then saved below.
		updateTimersInfos();

		notifyTimerListeners();

		// Restores airplane mode only if it was off when the pomodoro started.
		if (BooleanSetting.mAirplaneMode.value && !AppData.wasInAirplaneMode) {
			setAirplaneMode(false);
		}

		AppData.saveEngineState();

		Logger.debugIndented(1, "cancelAlert");
		cancelAlerts();

		// Same id as postNotification.
		NotificationManagerCompat.from(AppData.getContext()).cancel(17);

		cancelWatchNotification();

		// Removes the pending pre-alert or end broadcast so no alarm reaches handleAlarm after the
		// stop.
		cancelAlarm();

		TomatoWidget.sendUpdateBroadcast();
		// Closes the indent opened at the cancelAlert log above; the final unindent closes the
		// method's own.
		Logger.unindent();

		if (sessionStopped) {
			// Session has been aborted
			showNotification(false, false);
		}

		Logger.unindent();
	}

	/**
	 * Show notification.
	 */
	public final void showNotification(boolean muteSound, boolean muteVibration) {
		Logger.debugIndented(1, "showNotification (muteSnd:%b, muteVib:%b)", muteSound, muteVibration);
		lastNotificationTime = System.currentTimeMillis();

		cancelAlerts(); // stop the notification updates

		final CompatNotification n = buildNotification(muteSound, muteVibration);

		postNotification(n);

		// Update notifications (respect prefs: on or off)
		if (AppData.runningState != RunningState.STOPPED) {
			WidgetUpdateScheduler.setNotifsUpdateEnabled(AppData.getContext(), true);
		}

		// ping the watch only if tictac is off
		if (AppData.currentType != TimerType.POMODORO || PrefInt.mTictacPercent.value <= 0)
			notifyOnWatch(n);

		Logger.unindent();
	}

	/**
	 * Update the ongoing call state.
	 */
	public final void setOngoingCall(boolean status) {
		Logger.debugIndented(1, "setOngoingCall " + status);
		AppData.isOngoingCall = status;
		if (status) {
			if (AppData.currentType == TimerType.POMODORO && PrefInt.mTictacPercent.value > 0) {
				stopTicTac();
			}
		} else {
			// Call ended: restart the tic tac without input
			if (AppData.currentType == TimerType.POMODORO && PrefInt.mTictacPercent.value > 0) {
				// Restarted with sound and vibration muted, so the end of a call does not alert
				// the user.
				startTicTac(true, true);
			}
		}
		AppData.saveEngineState();
		Logger.unindent();
	}

	/**
	 * Start the tic-tac player service, unless a call is ongoing.
	 */
	public final void startTicTac(boolean muteSound, boolean muteVibration) {
		Logger.debugIndented(1, "startTicTac()");
		Logger.debug("(be sure not to start the service twice)");
		stopTicTac();
		if (AppData.isOngoingCall) {
			// no tic tac during a call
		} else {
			Logger.debug("startTicTac");
			Context cx = AppData.getContext();

			Intent i = new Intent(cx, PlayerService.class);
			if (BooleanSetting.mAlternateSoundPlayer.value)
				i.putExtra("EXTRA_SOUNDID", R.raw.tictac_mplayer);
			else
				i.putExtra("EXTRA_SOUNDID", R.raw.tictac_short);
			// The percentage setting becomes a 0.0 to 1.0 volume, for example 40 becomes 0.4.
			i.putExtra("EXTRA_VOLUME", PrefInt.mTictacPercent.value / 100f);

			i.putExtra("EXTRA_LOOP", true);

			i.putExtra("EXTRA_NOTIFMUTESOUND", muteSound);
			i.putExtra("EXTRA_NOTIFMUTEVIBER", muteVibration);

			cx.startService(i);
			notifyOnWatch(buildNotification(muteSound, muteVibration));

			WidgetUpdateScheduler.setNotifsUpdateEnabled(AppData.getContext(), true);

			// Wait for the service to be started (max 2sec)

			Logger.debug("(wait for the service)");
			int count = 0;
			// Checked once before the loop, so a service already reported running causes no sleep.
			boolean isWoken = ServiceChecker.isServiceRunning(cx, PlayerService.class.getName());
			while ((count < 20) && (isWoken == false)) {
				Logger.debug("(waiting for TicTacService to be ready)");
				try {
					Thread.sleep(100);
					isWoken = ServiceChecker.isServiceRunning(cx, PlayerService.class.getName());
					++count;
				} catch (Exception e) {
					Logger.errorException(e, "ERROR (Waiting for service to start)");
				}
			}
			if (count >= 20)
				Logger.error("ERROR: Waited too long for Tictac service");
		}
		Logger.unindent();
	}

	/**
	 * Stop TicTac, if it was running.
	 */
	public final void stopTicTac() {
		Logger.debugIndented(1, "stopTicTac");
		Context cx = AppData.getContext();
		if (ServiceChecker.isServiceRunning(cx, PlayerService.class.getName())) {
			cancelAlerts();
			{
				cancelWatchNotification();
			}
			Intent i = new Intent(cx, PlayerService.class);
			cx.stopService(i);
		}

		{
			// Wait for the service to be stopped for sure (max 2sec)
			int count = 20;
			boolean isOff = ServiceChecker.isServiceRunning(cx, PlayerService.class.getName());
			// isOff actually holds whether the service is still running. With the pre-decrement,
			// the loop sleeps at most 19 times, about 1.9 s.
			while ((--count > 0) && (isOff == true)) {
				Logger.debug("(waiting for TicTacService to stop)");
				try {
					Thread.sleep(100);
					isOff = ServiceChecker.isServiceRunning(cx, PlayerService.class.getName());
				} catch (Exception e) {
					Logger.errorException(e, "ERROR (Waiting for service to stop)");
				}
			}
		}

		Logger.unindent();
	}

}
