/*
 * Builds broadcast intents that run a named Tasker task, optionally passing local variables, plus
 * the activity intent for Tasker's task picker. The constructor sets the action, a unique data
 * URI, the interface version and the task name. addExtra can then be chained any number of times
 * before the intent is sent.
 */
package net.dalmevia.android.clockworktomato.externals;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * An intent that asks Tasker to run one of its tasks, sent with sendBroadcast. Written from
 * Tasker's published interface for other apps: the action ACTION_TASK with the task name, and
 * the task's local variables as a list of names plus one extra per name.
 */
public final class TaskerIntent extends Intent {

	public static final String TASKER_PACKAGE = "net.dinglisch.android.tasker";
	public static final String TASKER_PACKAGE_MARKET = TASKER_PACKAGE + "m";
	public static final String ACTION_TASK = TASKER_PACKAGE + ".ACTION_TASK";
	public static final String ACTION_TASK_SELECT = TASKER_PACKAGE + ".ACTION_TASK_SELECT";
	public static final String PERMISSION_RUN_TASKS = TASKER_PACKAGE + ".PERMISSION_RUN_TASKS";
	public static final String EXTRA_TASK_NAME = "task_name";
	public static final String EXTRA_VAR_NAMES_LIST = "varNames";
	public static final String EXTRA_INTENT_VERSION_NUMBER = "version_number";
	public static final String INTENT_VERSION_NUMBER = "1.1";

	/** A counter for the intent's data: Android would merge intents that only differ in extras. */
	private static int sequence = 0;

	public TaskerIntent(String taskName) {
		super(ACTION_TASK);
		// The shared counter grows with every construction, so two intents built in the same
		// millisecond still get different data.
		setData(Uri.parse("id:" + System.currentTimeMillis() + "." + (sequence++)));
		putExtra(EXTRA_INTENT_VERSION_NUMBER, INTENT_VERSION_NUMBER);
		putExtra(EXTRA_TASK_NAME, taskName);
	}

	/**
	 * Makes a local variable (a lower-case name beginning with %) with its value available to the
	 * task.
	 */
	public TaskerIntent addExtra(String variable, String value) {
		// The list is read back, extended and stored again, so names from earlier calls are kept
		// in call order.
		ArrayList<String> names = getStringArrayListExtra(EXTRA_VAR_NAMES_LIST);
		if (names == null) {
			names = new ArrayList<String>();
		}
		// There is no duplicate check: adding the same variable twice lists its name twice, and
		// the later value replaces the earlier one.
		names.add(variable);
		putStringArrayListExtra(EXTRA_VAR_NAMES_LIST, names);
		putExtra(variable, value);
		return this;
	}

	/** The intent that opens Tasker's task picker; the picked task's name comes back as the result's data string. */
	public static Intent getTaskSelectIntent() {
		return new Intent(ACTION_TASK_SELECT).setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION
				| Intent.FLAG_ACTIVITY_NO_HISTORY);
	}
}
