/*
 * Checks that timer events send the broadcast that runs the task chosen in the profile, and that
 * picking a task in the settings stores it in the profile. Each test loads a fresh configuration
 * and turns mTaskerUse on; installTasker then makes the package named by
 * TaskerIntent.TASKER_PACKAGE look present, with the run-tasks permission granted and
 * FakeTaskerProvider answering its queries. Timer events go through the timer engine, and the main
 * looper is idled so posted work runs before broadcasts and toasts are read back from the shadow
 * application. withoutTaskerNothingIsSent skips installTasker to cover the absent package.
 */
package net.dalmevia.android.clockworktomato.externals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import java.util.Arrays;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.NewProcess;
import net.dalmevia.android.clockworktomato.profiles.BooleanSetting;
import net.dalmevia.android.clockworktomato.profiles.PrefString;
import net.dalmevia.android.clockworktomato.ui.activities.PreferencesActivity;
import net.dalmevia.android.clockworktomato.ui.activities.SettingsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job 19: the chosen Tasker task runs on timer events. */
@RunWith(RobolectricTestRunner.class)
public class TaskerTest {

	/** What the test's Tasker answers through its content provider: it is enabled, open to other apps, and holds one task. */
	public static class FakeTaskerProvider extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The /prefs path answers one row holding "true" in whatever column was asked for, so
			// every settings check reads as enabled.
			if (uri.getPath().equals("/prefs")) {
				MatrixCursor c = new MatrixCursor(projection);
				c.addRow(new Object[] {"true"});
				return c;
			}
			// Every other path lists one task, "Focus" in project "Base"; any other name, such as
			// "Gone", is therefore missing.
			MatrixCursor c = new MatrixCursor(new String[] {"project_name", "name"});
			c.addRow(new Object[] {"Base", "Focus"});
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Supplies the package manager, the permissions and the recorded broadcasts for every check.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = NewProcess.loadConfiguration();
		// Set after loadConfiguration so the loaded value cannot switch the feature off.
		BooleanSetting.mTaskerUse.value = true;
	}

	private void installTasker() {
		PackageInfo tasker = new PackageInfo();
		tasker.packageName = TaskerIntent.TASKER_PACKAGE;
		shadowOf(app.getPackageManager()).installPackage(tasker);
		shadowOf(app).grantPermissions(TaskerIntent.PERMISSION_RUN_TASKS);
		// The provider is registered under the package name as its authority, so queries to that
		// package reach FakeTaskerProvider.
		Robolectric.setupContentProvider(FakeTaskerProvider.class, TaskerIntent.TASKER_PACKAGE);
	}

	private Intent taskerBroadcast() {
		Intent found = null;
		// Keeps the last matching broadcast; returns null when none carries ACTION_TASK.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (TaskerIntent.ACTION_TASK.equals(i.getAction())) found = i;
		}
		return found;
	}

	private void startPomodoro() {
		AppData.getTimerEngine().startTimer(true);
		// Idling runs the work the start posted to the main looper, so any broadcast or toast
		// exists before the test looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startingAPomodoroRunsItsTaskWithTheTwoVariables() {
		installTasker();
		PrefString.mTaskerPomodoroStart.value = "Focus";
		startPomodoro();

		Intent sent = taskerBroadcast();
		assertNotNull(sent);
		assertEquals("Focus", sent.getStringExtra(TaskerIntent.EXTRA_TASK_NAME));
		// Both variable names are checked as an ordered list.
		assertEquals(Arrays.asList("%cwt_duration", "%cwt_end_time"), sent.getStringArrayListExtra(TaskerIntent.EXTRA_VAR_NAMES_LIST));
		// The duration is end minus start as a decimal string; the end time is only checked for
		// presence.
		assertEquals(String.valueOf(AppData.currentEndTime - AppData.currentStartTime), sent.getStringExtra("%cwt_duration"));
		assertNotNull(sent.getStringExtra("%cwt_end_time"));
	}

	@Test
	public void skippingAPomodoroRunsItsEndTaskOnce() {
		installTasker();
		PrefString.mTaskerPomodoroEnd.value = "Focus";
		startPomodoro();
		AppData.getTimerEngine().skipTimer();
		shadowOf(Looper.getMainLooper()).idle();

		// Counts every ACTION_TASK broadcast rather than taking the last, so a second run of the
		// end task would be caught.
		int runs = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (TaskerIntent.ACTION_TASK.equals(i.getAction())) runs++;
		}
		assertEquals(1, runs);
	}

	@Test
	public void aMissingTaskShowsItsToast() {
		installTasker();
		PrefString.mTaskerPomodoroStart.value = "Gone";
		startPomodoro();

		assertNull(taskerBroadcast());
		// The toast text starts with the missing task's name followed by a newline.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Gone\n"));
	}

	@Test
	public void withoutTaskerNothingIsSent() {
		PrefString.mTaskerPomodoroStart.value = "Focus";
		startPomodoro();

		assertNull(taskerBroadcast());
	}

	@Test
	public void aPickedTaskIsStoredInTheProfile() {
		installTasker();
		ActivityController<PreferencesActivity> c = Robolectric.buildActivity(PreferencesActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping the start-task item is what opens the task picker.
		SettingsTest.tap(SettingsTest.fragment(c.get()), "mTaskerPomodoroStart");

		ShadowActivity.IntentForResult picker = shadowOf(c.get()).getNextStartedActivityForResult();
		assertEquals(TaskerIntent.ACTION_TASK_SELECT, picker.intent.getAction());
		assertEquals(0, picker.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK); // a new task answers no result
		// The picker answers with the task name carried as the result's data URI.
		shadowOf(c.get()).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("Focus")));
		c.pause();
		// Checked after pause, by which time the activity has stored the choice.
		assertEquals("Focus", PrefString.mTaskerPomodoroStart.value);
	}
}
