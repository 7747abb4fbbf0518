/*
 * Process-wide settings kept in the "globals" SharedPreferences file, plus the active task per
 * tasklist in "localtasklistsync". Some values are read from the file on every call. Others are
 * cached in static fields that loadPreferences fills once, on the first call to a caching getter.
 * Setters for cached values update both the field and the file. The license state is derived from
 * the purchase flag, a trial end stored by LogItems, and a marker file in the backup folder
 * holding an XOR-hashed minute count. Every method needs AppData.getContext() to return a usable
 * context.
 */
package net.dalmevia.android.clockworktomato.profiles;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.util.Calendar;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.backupagent.NwBackupMan;
import net.dalmevia.android.clockworktomato.backup.FileHelper;
import net.dalmevia.android.clockworktomato.db.LogItems;
import net.dalmevia.android.clockworktomato.todo.GroupingMode;
import net.dalmevia.android.libs.Checksums;
import net.dalmevia.android.libs.logging.Logger;
import net.dalmevia.android.utils.XorStringDecoder;

/**
 * Session values and app data.
 */
public final class GlobalSettings {

	/**
	 * Once true, loadPreferences never rereads the file, so later outside changes to "globals" are
	 * not seen by the cached getters.
	 */
	private static boolean initialized;
	// defaults here are for unitialized app data
	private static boolean expPackPurchased;
	private static boolean showTaskrecapFooter;
	private static boolean showImgSwipeToLogs;
	/**
	 * The result of computeLicenseState, one of 0 to 4; isExpPackPurchased also counts state 3 as
	 * purchased.
	 */
	private static int licenseState;
	private static boolean updateWidget, updateNotifs;
	
    /** return true if we have WRITE_EXTERNAL_STORAGE permission */
    private static boolean hasStoragePermission() {
    	int greter = ContextCompat.checkSelfPermission(AppData.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    	// Only PERMISSION_GRANTED counts; any other result gives false.
    	return greter == PackageManager.PERMISSION_GRANTED ? true : false;
    }
    
	public static int getVersionCode() {
		Context context = AppData.getContext();
	    // Stays -1 when the package lookup fails, and saveAppVersion would then store -1.
	    int versionCode = -1;
	    PackageInfo packageInfo;
	    try {
	        packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        versionCode = packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        Logger.warn("Cannot get app version code", e);
	    }
	    return versionCode;
	}
	
    /**
     * Decoded by getMarkerPath and appended to the backup path.
     */
    private static final int[] emptySuffix = new int[] {};

    /** get the app's external data folder (the internal one when unavailable), without its trailing "/files" */
    public static String getExternalDataDir(Context context) {
    	String path;
    	File externalFilesDir = context.getExternalFilesDir(null);
    	// getExternalFilesDir can return null when external storage is unavailable, hence the
    	// fallback to the internal files folder.
    	if (externalFilesDir == null) {
    		externalFilesDir = context.getFilesDir();
    	}
    	path = externalFilesDir.getAbsolutePath();
		if (path.endsWith("/files")) {
			// Drops the six characters of "/files", e.g. "/data/app.pkg/files" becomes
			// "/data/app.pkg".
			path = path.substring(0, path.length() - 6);
		}
    	return path;
    }
	
	// ---- "Set" methods
	public static void setActiveTodoFilename(String newvalue) { putStringPref("ACTIVE_TODO_FILENAME", newvalue);}
	
	private static void putIntPref(String key, int value) {
    	// Each put opens its own editor and commits one key; commit() writes synchronously and
    	// blocks the caller until it finishes.
    	AppData.getContext().getSharedPreferences("globals", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}
	
	private static void putStringPref(String key, String value) {
    	AppData.getContext().getSharedPreferences("globals", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	private static void putBooleanPref(String key, boolean value) {
    	AppData.getContext().getSharedPreferences("globals", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	/**
	 * Stored as an ordinal that getTaskGroupingMode uses as an index, so reordering GroupingMode
	 * changes the meaning of stored values.
	 */
	public static void setTaskGroupingMode(GroupingMode newmode) { putIntPref("mTaskGroupingMode", newmode.ordinal());}
	public static void setShowCompletedTasks(boolean b) { putBooleanPref("mShowCompletedTasks", b);}

	
	private static int getIntPref(String key, int def) {
		return AppData.getContext().getSharedPreferences("globals", Context.MODE_PRIVATE).getInt(key, def);
	}
	private static String getStringPref(String key, String def) {
		return AppData.getContext().getSharedPreferences("globals", Context.MODE_PRIVATE).getString(key, def);
	}
	

    public static void saveAppVersion() {
    	putIntPref("LAST_APP_RUN_VERSION", getVersionCode());
    }
    public static void setOldBkChunkNames(String str) {putStringPref("KEY_OLD_BK_CHUNK_NAMES", str);}
    public static void setExpPackPurchase(boolean b) {
    	expPackPurchased = b;
    	putBooleanPref("EXPPACK_PURCHASE", b);
    }

    public static void markSampleTasksAdded() { putBooleanPref("mAddedSampleTasks", true);}
	public static void saveActiveTask(String task) {
		// The key includes the current tasklist file name, so each tasklist keeps its own active
		// task.
		String key = "ActiveTask_" + PrefString.mTasklistFilename.value;
		AppData.getContext().getSharedPreferences("localtasklistsync", Context.MODE_PRIVATE).edit().putString(key, task).commit();
	}
	public static void setUpdateWidget(boolean b) { updateWidget = b; putBooleanPref("updateWidget", b);}

	// ---- "Get" methods
	public static int getLastAppRunVersion() {return getIntPref("LAST_APP_RUN_VERSION", -1);}
	private static String activeProfileName = ProfileManager.defaultProfileName;
	public static void setActiveProfileName(String profileName) { 
		// The getter loads the cache first, so the comparison uses the stored name; an unchanged
		// name is not rewritten.
		if (!getActiveProfileName().equals(profileName)) {
			activeProfileName = profileName;
			putStringPref("mActiveProfileName", profileName);
		}
	}
	public static void setUpdateNotifs(boolean b) { updateNotifs = b; putBooleanPref("updateNotifs", b);}
	public static String getActiveTodoFilename() { return getStringPref("ACTIVE_TODO_FILENAME", "todo.txt"); }

	/**
	 * Placeholder used when no path is stored; loadPreferences falls back to the same text.
	 */
	private static String preEndSoundPath = "(noDefault)";
	private static String endSoundPath = preEndSoundPath;
	
	public static void setPreEndSoundPath(String val) { preEndSoundPath = val; putStringPref("preendsoundpath", val); }
	public static void setEndSoundPath(String val) { endSoundPath = val; putStringPref("endsoundpath", val); }

	// ---- "is" methods
	public static boolean isShowCompletedTasks() { return getBoolPref("mShowCompletedTasks");}
	
	public static boolean hasAddedSampleTasks() { return getBoolPref("mAddedSampleTasks");}
	private static boolean getBoolPref(String key) {
		// Missing keys read as false, so hasAddedSampleTasks is false until markSampleTasksAdded
		// runs.
		return AppData.getContext().getSharedPreferences("globals", Context.MODE_PRIVATE).getBoolean(key, false);
	}
	
	// ---- basic getters
	public static GroupingMode getTaskGroupingMode() { 
		// The stored number must be a valid GroupingMode ordinal; the default 0 picks the first
		// mode.
		return GroupingMode.values() [ getIntPref("mTaskGroupingMode", 0) ];
	}
    public static long getLastDataBackupDate() {
    	// -1 when no date has been stored.
    	return AppData.getContext().getSharedPreferences("globals", Context.MODE_PRIVATE).getLong("lastDataBackupDate", -1);
    }
    public static String getOldBkChunkNames() {
    	return getStringPref("KEY_OLD_BK_CHUNK_NAMES", "");
    }
    public static String loadActiveTask() {
		String key = "ActiveTask_" + PrefString.mTasklistFilename.value;
		// Empty string when this tasklist has no saved active task.
		return AppData.getContext().getSharedPreferences("localtasklistsync", Context.MODE_PRIVATE).getString(key, "");
    }
    
	public static void clearTaskrecapFooter() { showTaskrecapFooter = false; putBooleanPref("mShowTaskrecapFooter", false);}
	
	/**
	 * Each cached getter calls loadPreferences, which does nothing after its first run.
	 */
	public static boolean shouldShowTaskrecapFooter() { loadPreferences(); return showTaskrecapFooter;} 
	public static String getActiveProfileName() { loadPreferences(); return activeProfileName;}
	public static String getPreEndSoundPath() { loadPreferences(); return preEndSoundPath;}
	public static String getEndSoundPath() { loadPreferences(); return endSoundPath;}
	public static int getLicenseState() { loadPreferences(); return licenseState;}

	public static void hideImgSwipeToLogs() {
		// Writes only when the cached flag is currently true, avoiding a redundant commit.
		if (showImgSwipeToLogs) { showImgSwipeToLogs = false; putBooleanPref("showImgSwipeToLogs", false);}
	}
	
	public static boolean isShowImgSwipeToLogs() { loadPreferences(); return showImgSwipeToLogs; }
	public static boolean isUpdateWidget() { loadPreferences(); return updateWidget;}
	public static boolean isUpdateNotifs() { loadPreferences(); return updateNotifs;}
	public static boolean isExpPackPurchased() { loadPreferences(); return expPackPurchased || licenseState == 3;}

	/** create the trial marker file if missing, holding the hashed end of the trial in minutes, then refresh the license state */
	public static void writeTrialMarker() {
		// Without storage permission no file is written and only the license state is recomputed.
		if (hasStoragePermission()) {
	    	Calendar now = Calendar.getInstance();
	    	// The trial end is set 14400 minutes from now.
	    	now.add(Calendar.MINUTE, 14400);
	    	long t = now.getTimeInMillis();
	    	// Converts milliseconds to minutes; e.g. 1,200,000 ms becomes 20.
	    	long minutes = t / 1000 / 60;
	    	// The minute count is cut to 32 bits and XORed with a constant; computeLicenseState
	    	// applies the same XOR to read it back.
	    	int hashedMinutes = ((int) minutes) ^ 0x938617ac;
	    	// an existing marker is left untouched and the license state is not recomputed
	    	if (new File(getMarkerPath()).exists()) {
	    		return;
	    	}
	        FileHelper.writeText(getMarkerPath(), ""+hashedMinutes);
		}
    	// Recomputed so the cached state reflects a marker file that was just written.
    	licenseState = computeLicenseState();	
	}

	/** build the path to the trial marker file */
	public static String getMarkerPath() {
		return NwBackupMan.getBackupPath() + XorStringDecoder.decode(emptySuffix);
	}
	
	
	/**
	 * Synchronized so that concurrent first calls do not both read the file. The purchase flag is
	 * read before computeLicenseState, which checks that flag first.
	 */
	private static synchronized void loadPreferences() {
		if (!initialized) {
			initialized = true;
	    	SharedPreferences prefs = AppData.getContext().getSharedPreferences("globals", Context.MODE_PRIVATE);
			expPackPurchased = prefs.getBoolean("EXPPACK_PURCHASE", false);
			activeProfileName = prefs.getString("mActiveProfileName", ProfileManager.defaultProfileName);
			preEndSoundPath = prefs.getString("preendsoundpath", "(noDefault)");
			endSoundPath = prefs.getString("endsoundpath", "(noDefault)");
			showTaskrecapFooter = prefs.getBoolean("mShowTaskrecapFooter", true);
			showImgSwipeToLogs = prefs.getBoolean("showImgSwipeToLogs", true);
			updateWidget = prefs.getBoolean("updateWidget", true);
			updateNotifs = prefs.getBoolean("updateNotifs", false);
			licenseState = computeLicenseState();
		}
	}

    /** calculate app licence state based on app pack purchase, the trial marker file and the stored trial date */
    private static int computeLicenseState() {
    	// A recorded purchase returns 2 before any trial check.
    	if (expPackPurchased) {return 2;}
    	long freeUntilMillis = LogItems.getTrialEnd();
    	// No stored trial end (-1) and no storage permission gives 4.
    	if (freeUntilMillis == -1 && !hasStoragePermission()) {
    		return 4;
    	}
    	if (hasStoragePermission()) {
    		// When present and readable, the marker's end time replaces the stored trial end.
    		if (new File(getMarkerPath()).exists()) {
    			String hashedDurationMinutes = FileHelper.readText(getMarkerPath());
    			if (hashedDurationMinutes == null) {
    				// An unreadable marker gives 1.
    				return 1;
    			}
    			int h = Checksums.toInt(hashedDurationMinutes), r;
    			if (h == -16016) {
    				// The marker already exists here, so writeTrialMarker returns at once without
    				// recomputing the state.
    				writeTrialMarker();
        			return 3;
    			} else {
    				r = h ^ 0x938617ac;
        			// 60L forces long arithmetic so the millisecond product does not overflow int;
        			// e.g. r = 28,000,000 minutes gives 1,680,000,000,000 ms.
        			freeUntilMillis = r * 60L * 1000;
    			}
        	}
    	}
    	// No trial end from either source gives 0.
    	if (freeUntilMillis == -1) { return 0;}
    	Calendar now = Calendar.getInstance();
    	Calendar freeUntil = Calendar.getInstance();
    	freeUntil.setTimeInMillis(freeUntilMillis);
    	// Now at or before the trial end gives 3; after it gives 1.
    	if (!now.after(freeUntil)) { return 3;}
    	return 1;
	}
}
