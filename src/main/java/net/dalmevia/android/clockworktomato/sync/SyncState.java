package net.dalmevia.android.clockworktomato.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

import net.dalmevia.android.clockworktomato.profiles.PrefString;

/**
 * Where Sync saves certain sync parameters in SharedPreferences.
 *  
 *
 */
public final class SyncState {

	// constants
	// ------------------------------------------------------------------------

	// used in preference keys
	static final String REMOTE_FILE = "RemoteFile";
	/**
	 * Key prefixes: each key is prefix + "Date_" or "Size_" + the tasklist filename, e.g.
	 * "RemoteFileDate_todo.txt". Each filename therefore keeps its own sync state.
	 */
	static final String LOCAL_FILE = "LocalFile";

	/**
	 * @return the local path of todo file directory in AppData/todo
	 */
	public static String getLocalTodoDir(Context context) {
		// getDir creates the directory when it does not exist yet.
		return context.getDir("todo", Context.MODE_PRIVATE).getAbsolutePath();
	}

	/**
	 * @return the path of the todo file directory on external storage, in
	 *         Android/data/com.pkg/todo
	 */
	public static String getExternalTodoDir(Context context) {
		return Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/Android/data/" + context.getPackageName() + "/todo";
	}

	/**
	 * @return the local path of todo file based on current settings
	 */
	public static String getTodoFilePath(Context context) {
		return getExternalTodoDir(context) + "/"
				+ PrefString.mTasklistFilename.value;
	}

	/**
	 * @return the local path of the work file based on current settings
	 */
	public static String getWorkFilePath(Context context) {
		return getLocalTodoDir(context) + "/"
				+ PrefString.mTasklistFilename.value + ".wrk";
	}

	public static String getRemoteTodoPath() {
		return "/todo/" + PrefString.mTasklistFilename.value;
	}

	/**
	 * @return the date of the remoteFile or localFile (i.e. when the file was
	 *         synced at last)
	 */
	public static long getLastSyncDate(Context context, String filetype) {
		String pref = filetype + "Date_"
				+ PrefString.mTasklistFilename.value;
		SharedPreferences prefs = context.getSharedPreferences(
				"localtasklistsync", Context.MODE_PRIVATE);
		// -1 means nothing was recorded. It is also the value hasLocalChanged uses for a missing
		// file, so a file that was missing when recorded and is still missing counts as unchanged.
		long value = prefs.getLong(pref, -1);
		return value;
	}

	/**
	 * @return the size of the remoteFile or localFile (i.e. at the time the
	 *         file was synced at last)
	 */
	public static long getLastSyncSize(Context context, String filetype) {
		String pref = filetype + "Size_"
				+ PrefString.mTasklistFilename.value;
		SharedPreferences prefs = context.getSharedPreferences(
				"localtasklistsync", Context.MODE_PRIVATE);
		long value = prefs.getLong(pref, -1);
		return value;
	}

	/**
	 * Save the date of the remoteFile or localFile.
	 * 
	 * @param filetype
	 *            REMOTE_FILE or LOCAL_FILE
	 * @param date
	 *            the file date to record
	 */
	public static void setLastSyncDate(Context context, String filetype,
			long date) {
		String pref = filetype + "Date_"
				+ PrefString.mTasklistFilename.value;
		SharedPreferences prefs = context.getSharedPreferences(
				"localtasklistsync", Context.MODE_PRIVATE);
		// commit() writes synchronously before returning; the callers shown run it from background
		// tasks.
		prefs.edit().putLong(pref, date).commit();
	}

	/**
	 * Save the size of the remoteFile or localFile.
	 * 
	 * @param filetype
	 *            REMOTE_FILE or LOCAL_FILE
	 * @param length
	 *            the file size to record
	 */
	public static void setLastSyncSize(Context context, String filetype,
			long length) {
		String pref = filetype + "Size_"
				+ PrefString.mTasklistFilename.value;
		SharedPreferences prefs = context.getSharedPreferences(
				"localtasklistsync", Context.MODE_PRIVATE);
		prefs.edit().putLong(pref, length).commit();
	}

	/**
	 * @return true if the local file date or size differs from the recorded
	 *         state
	 */
	public static boolean hasLocalChanged(Context context) {
		File localFile = new File(getTodoFilePath(context));
		long localDate, localSize;
		if (localFile.exists()) {
			localDate = localFile.lastModified();
			localSize = localFile.length();
		} else {
			// -1 marks a missing file, matching the default returned by getLastSyncDate and
			// getLastSyncSize.
			localDate = -1;
			localSize = -1;
		}
		long lastSyncDate = getLastSyncDate(context, SyncState.LOCAL_FILE);
		long lastSyncSize = getLastSyncSize(context, SyncState.LOCAL_FILE);
		boolean changed;
		// Only date and size are compared, so an edit that keeps both identical is not detected.
		if (lastSyncDate != localDate || lastSyncSize != localSize) {
			changed = true;
		} else {
			// not changed
			changed = false;
		}
		return changed;
	}

	/**
	 * Update the date and size saved for SyncState.LOCAL_FILE
	 */
	public static void recordLocalState(Context context) {
		// This measures the file the same way hasLocalChanged does, so right after this call
		// hasLocalChanged returns false until the file is touched.
		File localFile = new File(getTodoFilePath(context));
		long localDate, localSize;
		if (localFile.exists()) {
			localDate = localFile.lastModified();
			localSize = localFile.length();
		} else {
			localDate = -1;
			localSize = -1;
		}
		SyncState.setLastSyncDate(context, SyncState.LOCAL_FILE, localDate);
		SyncState.setLastSyncSize(context, SyncState.LOCAL_FILE, localSize);

	}
}
