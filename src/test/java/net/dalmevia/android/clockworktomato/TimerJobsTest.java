/*
 * Robolectric tests of the timer, run through the app's static AppData state. Each test starts
 * from a reloaded configuration and runs the timer by clicking the clock screen or calling the
 * timer engine. It then moves the shadowed clock and fires the shadowed AlarmManager's next alarm.
 * Finally it checks running state, timer type, alarms, notifications, log records and started or
 * stopped services. Times read from AppData are in seconds, so they are multiplied by 1000 before
 * being set on SystemClock, and helpers idle the main looper after each action so posted work has
 * run before an assertion.
 */
package net.dalmevia.android.clockworktomato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.backup.BackupManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;

import com.JinyuMeng.pomonow.R;
import com.android.vending.billing.StandInStore;

import java.time.Duration;
import java.util.Collections;

import net.dalmevia.android.clockworktomato.billing.BillingHelper;
import net.dalmevia.android.clockworktomato.db.LogItems;
import net.dalmevia.android.clockworktomato.db.LogRecord;
import net.dalmevia.android.clockworktomato.profiles.BooleanSetting;
import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.clockworktomato.profiles.PrefInt;
import net.dalmevia.android.clockworktomato.profiles.ProfilePrefs;
import net.dalmevia.android.clockworktomato.ui.activities.MotherActivity;
import net.dalmevia.android.clockworktomato.ui.activities.TasklistActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBackupManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs 2-6: start, skip, stop, the timer's end, tic-tac and calls.
 */
@RunWith(RobolectricTestRunner.class)
// the timers read the shadowed clock
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "net.dalmevia.android")
public class TimerJobsTest {

	private Application app;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() throws Exception {
		// Static state survives between tests, so the main screen's visibility flag is reset and
		// the configuration is reloaded before each one.
		AppData.mainActivityVisible = false;
		// A non-null default notification sound; one test later sets it to null.
		NewProcess.notificationSound(Uri.parse("content://media/internal/audio/media/1"));
		app = NewProcess.loadConfiguration();
		// Shadow of the app's AlarmManager, inspected and fired by the helpers below.
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** The clock screen of the main screen, after the first-run upgrade. */
	private View clockScreen() {
		GlobalSettings.saveAppVersion();
		MotherActivity mother = Robolectric.buildActivity(MotherActivity.class).setup().get();
		// 600 ms of looper time lets the screen's delayed posts run before its view is used.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return mother.clockScreen.getView();
	}

	private void click(View screen, int button) {
		screen.findViewById(button).performClick();
		// idle() runs what the click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts a timer as the clock screen's start button does. */
	private void start() {
		AppData.getTimerEngine().startTimer(true);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent scheduledAlarm() {
		// Only the next alarm is looked at; the assertion fails when none is scheduled.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertNotNull("an alarm is scheduled", alarm);
		// The intent inside the alarm's PendingIntent, which carries the pre-alarm extra.
		return shadowOf(alarm.operation).getSavedIntent();
	}

	/** Delivers the scheduled alarm to ClockDingReceiver as AlarmManager does. */
	private void fireAlarm() {
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
	}

	// job 2
	@Test
	public void startRunsAPomodoroWithAlarmAndNotification() throws Exception {
		click(clockScreen(), R.id.btn_start);

		assertEquals(RunningState.RUNNING, AppData.runningState);
		assertEquals(TimerType.POMODORO, AppData.currentType);
		// The state is also stored in preferences; -1 as the default makes a missing key fail.
		assertEquals(RunningState.RUNNING.value, AppData.getPreferences().getInt("mRunningState", -1));
		assertEquals(ClockDingReceiver.class.getName(), scheduledAlarm().getComponent().getClassName());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification with id 17 is posted on start; the stop test checks it is gone.
		assertNotNull(shadowOf(nm).getNotification(17));

		// a new process goes on updating the running timer's notification
		NewProcess.forget(GlobalSettings.class, "initialized", "updateNotifs");
		// With the cached flags cleared, isUpdateNotifs has to work the value out again and must
		// still answer true.
		assertTrue(GlobalSettings.isUpdateNotifs());
	}

	// job 3 and the long break every N pomodoros
	@Test
	public void skipGoesToBreakThenLongBreakEveryNPomodoros() {
		// A long break every 2 pomodoros: pomodoro 1, skip to a break, skip to pomodoro 2, then
		// skip to a long break because 2 pomodoros are done.
		PrefInt.mFrequencyLongBreak.setAndCommit(2);
		View screen = clockScreen();
		click(screen, R.id.btn_start);
		click(screen, R.id.btn_skip);
		assertEquals(TimerType.BREAK, AppData.currentType);
		assertEquals(RunningState.RUNNING, AppData.runningState);

		click(screen, R.id.btn_skip); // second pomodoro
		assertEquals(TimerType.POMODORO, AppData.currentType);
		click(screen, R.id.btn_skip);
		assertEquals(TimerType.LONGBREAK, AppData.currentType);
	}

	// job 4
	@Test
	public void stopReturnsToIdleAndCancelsAlarmAndNotification() {
		View screen = clockScreen();
		click(screen, R.id.btn_start);
		click(screen, R.id.btn_stop);

		assertEquals(RunningState.STOPPED, AppData.runningState);
		assertNull(alarms.peekNextScheduledAlarm());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(nm).getNotification(17));
	}

	// job 5: the pre-end alert re-arms for the real end, which records the pomodoro and goes on;
	// job 21: the record is followed by a backup request
	@Test
	public void alarmEndsThePomodoroRecordsItAndStartsTheBreak() {
		// End action 1 goes on to the next timer.
		PrefInt.mTimerEndActionPomodoro.setAndCommit(1);
		start();
		long end = AppData.currentEndTime;

		// The first alarm scheduled is the pre-end alert, marked by this extra.
		assertTrue(scheduledAlarm().getBooleanExtra("net.dalmevia.android.clockworktomato.EXTRA_PREALARM", false));
		// Moves the clock to the alert time: with an end of 2000 s and an alert length of 60 s,
		// SystemClock is set to 1940000 ms.
		SystemClock.setCurrentTimeMillis((end - PrefInt.mPreEndAlertLength.value) * 1000);
		fireAlarm();
		assertEquals(RunningState.RUNNING, AppData.runningState);
		// Default true, so an alarm without the extra also fails: the re-armed alarm must carry
		// false.
		assertFalse(scheduledAlarm().getBooleanExtra("net.dalmevia.android.clockworktomato.EXTRA_PREALARM", true));

		ShadowBackupManager backup = shadowOf(new BackupManager(app));
		// No backup request exists before the record is written.
		assertFalse(backup.isDataChanged());
		SystemClock.setCurrentTimeMillis(end * 1000);
		fireAlarm();
		LogRecord latest = LogItems.getLatest();
		assertNotNull(latest);
		// The record ends at the timer's end time, in seconds.
		assertEquals(end, latest.endTime);
		assertEquals(TimerType.BREAK, AppData.currentType);
		assertEquals(RunningState.RUNNING, AppData.runningState);
		// job 21: the new record asks Android's backup for a run of the backup agent
		assertTrue(backup.isDataChanged());
	}

	// end action 0: the session stops at the end
	@Test
	public void endActionZeroStopsTheSession() {
		PrefInt.mTimerEndActionPomodoro.setAndCommit(0);
		start();
		SystemClock.setCurrentTimeMillis(AppData.currentEndTime * 1000);
		// The alarm goes straight to the engine with no pre-alarm extra, while the clock stands at
		// the end.
		AppData.getTimerEngine().handleAlarm(new Intent(app, ClockDingReceiver.class));

		assertEquals(RunningState.STOPPED, AppData.runningState);
		// Stopping cancels the scheduled alarm as well.
		assertNull(alarms.peekNextScheduledAlarm());
	}

	// with no sound set and no default sound on the device, the end rings silent and the break starts
	@Test
	public void endWithoutAnySoundStartsTheBreak() {
		// Neither a timer sound nor a device default sound is available.
		NewProcess.notificationSound(null);
		start(); // the default end action 1 goes on to the next timer
		SystemClock.setCurrentTimeMillis(AppData.currentEndTime * 1000);
		AppData.getTimerEngine().handleAlarm(new Intent(app, ClockDingReceiver.class));

		assertEquals(TimerType.BREAK, AppData.currentType);
		assertEquals(RunningState.RUNNING, AppData.runningState);
	}

	// end action 2: the timer is extended
	@Test
	public void endActionTwoExtendsTheTimer() {
		PrefInt.mTimerEndActionPomodoro.setAndCommit(2);
		start();
		SystemClock.setCurrentTimeMillis(AppData.currentEndTime * 1000);
		AppData.getTimerEngine().handleAlarm(new Intent(app, ClockDingReceiver.class));

		assertEquals(RunningState.EXTENDED, AppData.runningState);
		assertEquals(TimerType.POMODORO, AppData.currentType);
		// This is the first extension.
		assertEquals(1, AppData.extendedTimerCount);
		// The asserted end is currentStartTime plus mLengthExtended: a start of 1000 s and an
		// extension of 300 s give 1300.
		assertEquals(AppData.currentStartTime + PrefInt.mLengthExtended.value, AppData.currentEndTime);
	}

	// an alarm in a fresh process reads the stored "wake up" setting before using it
	@Test
	public void alarmInAFreshProcessWakesTheScreenWhenSetTo() {
		start();
		SharedPreferences.Editor ed = ProfilePrefs.getCurrentPrefs().edit();
		BooleanSetting.mWakeupLocked.putValue(ed, true);
		ProfilePrefs.commitEditor(ed);
		// The stored setting says wake up, while the in-memory value and configLoaded are put back
		// as a new process has them, so the receiver must read the stored value.
		BooleanSetting.mWakeupLocked.value = false; // the default of a new process
		AppData.configLoaded = false;
		// A non-interactive screen is the case where waking matters.
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);

		// An explicit broadcast to the alarm receiver, as the alarm would send it.
		app.sendBroadcast(new Intent(app, ClockDingReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();

		// Waking shows the main activity.
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertNotNull(shown);
		assertEquals(MotherActivity.class.getName(), shown.getComponent().getClassName());
	}

	// job 6: ticking during a pomodoro, silent during a call
	@Test
	public void tictacPlaysDuringAPomodoroAndStopsDuringACall() {
		// A non-zero tic-tac setting, so the player service is started.
		PrefInt.mTictacPercent.setAndCommit(40);
		start();

		Intent started = shadowOf(app).getNextStartedService();
		// Other services may start first; the loop skips ahead to the player's intent.
		while (!PlayerService.class.getName().equals(started.getComponent().getClassName()))
			started = shadowOf(app).getNextStartedService();
		assertEquals(PlayerService.class.getName(), started.getComponent().getClassName());
		assertEquals(R.raw.tictac_short, started.getIntExtra("EXTRA_SOUNDID", 0));
		// The service is built from the intent the app sent, so it gets the same extras.
		ServiceController<PlayerService> player = Robolectric.buildService(PlayerService.class, started);
		// Flags 0 and start id 1; a foreground notification is expected from this start.
		player.create().startCommand(0, 1);
		assertNotNull(shadowOf(player.get()).getLastForegroundNotification());

		// the player runs, as the activity manager reports
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		// Listed among running services so ActivityManager reports the player as running.
		info.service = new ComponentName(app, PlayerService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(info));

		// Reading the call state needs this permission.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		// Tells the app the phone is off-hook, as the system does during a call.
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(AppData.isOngoingCall);
		Intent stopped = shadowOf(app).getNextStoppedService();
		// Skips other stopped services; null means none is left.
		while (stopped != null && !PlayerService.class.getName().equals(stopped.getComponent().getClassName()))
			stopped = shadowOf(app).getNextStoppedService();
		assertNotNull("the tic-tac player is stopped", stopped);
	}

	// job 6: a new start of the player releases the sound pool that it replaces
	@Test
	public void aSecondStartOfThePlayerReleasesItsFirstSoundPool() {
		// A looping tic-tac start, as the player receives it.
		Intent tictac = new Intent(app, PlayerService.class).putExtra("EXTRA_SOUNDID", R.raw.tictac_short)
				.putExtra("EXTRA_LOOP", true);
		ServiceController<PlayerService> player = Robolectric.buildService(PlayerService.class, tictac);
		player.create().startCommand(0, 1);
		SoundPool first = player.get().soundPool;
		// A second start, with start id 2, on the same service instance.
		player.startCommand(0, 2);

		// 0 in SoundPool's private mState, read by reflection, is taken as released.
		assertEquals("released", 0, (int) ReflectionHelpers.getField(first, "mState"));
	}

	// job 11: the task picked from the clock screen is written into the next record
	@Test
	public void aTaskPickedOnTheClockScreenGoesIntoTheNextRecord() {
		// Marks BillingHelper's SKU as owned in StandInStore; the finally block undoes it because
		// the store's state outlives the test.
		StandInStore.setOwned(BillingHelper.getSku(), true);
		try {
			click(clockScreen(), R.id.tvCurrentTask);
			MotherActivity mother = MotherActivity.current;
			// The click opens the task list for a result.
			Intent picker = shadowOf(mother).getNextStartedActivityForResult().intent;
			assertEquals(TasklistActivity.class.getName(), picker.getComponent().getClassName());
			// Returns the picked task text as the task list would.
			shadowOf(mother).receiveResult(picker, Activity.RESULT_OK,
					new Intent().putExtra("EXTRA_PICKED_TASK", "call +work @phone"));

			start();
			long end = AppData.currentEndTime;
			// A pre-end alarm and then the end alarm, as in the pomodoro-end test, so a record is
			// written.
			SystemClock.setCurrentTimeMillis((end - PrefInt.mPreEndAlertLength.value) * 1000);
			fireAlarm();
			SystemClock.setCurrentTimeMillis(end * 1000);
			fireAlarm();
			assertEquals("call +work @phone", LogItems.getLatest().getExtra());
		} finally {
			StandInStore.setOwned(BillingHelper.getSku(), false);
		}
	}
}
