/*
 * Asks the automation app named by TaskerIntent about itself through the package manager and its
 * content provider. isReady chains the checks in order and stops at the first that fails:
 * installed, permission held, then the enabled and external access preferences, each read through
 * prefSet. taskExists scans the provider's tasks table for an exact name.
 */
package net.dalmevia.android.clockworktomato.externals;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;

import net.dalmevia.android.libs.logging.Logger;
import net.dalmevia.android.libs.packages.PackageInstallChecker;

/**
 * Asks Tasker (another app) through its published interface: whether it is installed, enabled and
 * accepting calls from this app (its content provider's "prefs" table and its permission), and
 * which tasks exist (its "tasks" table).
 */
public final class TaskerHelper {

	private static final String PROVIDER_URI = "content://" + TaskerIntent.TASKER_PACKAGE;
	private static final String PREF_ENABLED = "enabled";
	private static final String PREF_EXTERNAL_ACCESS = "ext_access";

	public final Context context;
	/** Set when built from an activity, so that a picker result comes back to it. */
	public final Activity activity;
	/** Set when built from a fragment, so that a picker result comes back to the fragment. */
	public final Fragment fragment;

	public TaskerHelper(Context context) {
		this.context = context;
		// A plain Context, such as the application context, leaves activity null.
		this.activity = (context instanceof Activity) ? (Activity) context : null;
		this.fragment = null;
	}

	public TaskerHelper(Fragment fragment) {
		// getActivity returns null for a detached fragment, so the helper should be built while
		// the fragment is attached.
		this.context = fragment.getActivity();
		this.activity = null;
		this.fragment = fragment;
	}

	/** True when Tasker is installed, enabled and accepts calls from this app. */
	public boolean isReady() {
		// && stops at the first failed check, so the provider is queried only when the app is
		// installed and the permission is held.
		boolean ready = isAvailable()
				&& context.checkCallingOrSelfPermission(TaskerIntent.PERMISSION_RUN_TASKS) == PackageManager.PERMISSION_GRANTED
				&& prefSet(PREF_ENABLED)
				&& prefSet(PREF_EXTERNAL_ACCESS);
		Logger.debug("Tasker ready: %b", ready);
		return ready;
	}

	/** True when Tasker is installed, so that its task picker can be opened. */
	public boolean isAvailable() {
		// Either of the two package names counts as installed.
		return PackageInstallChecker.isPackageInstalled(context, TaskerIntent.TASKER_PACKAGE)
				|| PackageInstallChecker.isPackageInstalled(context, TaskerIntent.TASKER_PACKAGE_MARKET);
	}

	/** True when Tasker holds a task of that name. */
	public boolean taskExists(String taskName) {
		boolean exists = false;
		// A null cursor from the resolver makes the answer false.
		Cursor c = context.getContentResolver().query(Uri.parse(PROVIDER_URI + "/tasks"), null, null, null, null);
		if (c != null) {
			int nameCol = c.getColumnIndex("name");
			while (!exists && c.moveToNext()) {
				// The comparison is exact and case-sensitive, and the loop stops at the first
				// match.
				exists = taskName.equals(c.getString(nameCol));
			}
			c.close();
		}
		return exists;
	}

	/** Reads one of Tasker's boolean preferences, which it gives as the text "true" or "false". */
	private boolean prefSet(String column) {
		boolean set = false;
		Cursor c = context.getContentResolver().query(Uri.parse(PROVIDER_URI + "/prefs"), new String[] { column }, null, null, null);
		if (c != null) {
			// Only the first row is read; no row, or any text other than "true", gives false.
			set = c.moveToFirst() && Boolean.TRUE.toString().equals(c.getString(0));
			c.close();
		}
		return set;
	}
}
