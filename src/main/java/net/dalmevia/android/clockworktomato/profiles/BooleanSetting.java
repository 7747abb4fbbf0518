/*
 * Boolean settings, each holding a preference key, a minimum preference version, a default and a
 * public in-memory value that starts at the default. Static helpers loop over every constant to
 * move values between memory, a SharedPreferences file or editor, and a JSON array of objects with
 * "key" and "value". Loading fills the in-memory value from preferences. Saving, copying and JSON
 * import only write into an editor, which the caller must commit. Enum constants are singletons,
 * so each value is shared across the whole process.
 */
package net.dalmevia.android.clockworktomato.profiles;

import android.content.SharedPreferences;

import net.dalmevia.android.clockworktomato.AppData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.dalmevia.android.libs.logging.Logger;

/**
 * List of boolean preferences with default values and public access field,
 * which complements with SharedPreferences which only allow access with "get"/"set" methods.
 */

public enum BooleanSetting {
	/**
	 * The arguments are the preference key, the minimum version checked by saveFromVersion, and
	 * the default value.
	 */
	mRoundTimerEnd("mRoundTimerEnd", 2, false),
	mMuteManualStartSound("mMuteManualStartSound", 20, false),
	mFlashBefore("mFlashBefore", 4, true),
	mFlashExtended("mFlashExtended", 4, false),
	mShowBigClock("mShowBigClock", 2, false),
	mShowSecondHand("mShowSecondHand", 10, false),
	mShowCountdown("mShowCountdown", 2, true),
	mShowNextTimer("mShowNextTimer", 2, true),
	mClockShowFrame("mClockShowFrame", 6, true),
	mClockShowReflect("mClockShowReflect", 6, false),
	mClockShowShadows("mClockShowShadows", 11, true),
	mClockShow1mn("mClockShow1mn", 6, false),
	mClockShow5mn("mClockShow5mn", 6, false),
	mClockShow15mn("mClockShow15mn", 6, false),
	mClockShowBuoys("mClockShowBuoys", 9, true),
	//
	mWidgetShowControls("mWidgetShowControls", 7, false),
	mWidgetShowFrame("mWidgetShowFrame", 6, true),
	mWidgetShowReflect("mWidgetShowReflect", 6, false),
	mWidgetShowShadows("mWidgetShowShadows", 11, true),
	mWidgetShow1mn("mWidgetShow1mn", 6, false),
	mWidgetShow5mn("mWidgetShow5mn", 6, false),
	mWidgetShow15mn("mWidgetShow15mn", 6, false),
	mWidgetShowBuoys("mWidgetShowBuoys", 9, false),
	//
	mWatchShowControls("mWatchShowControls", 26, false),
	mWatchShowFrame("mWatchShowFrame", 26, true),
	mWatchShowReflect("mWatchShowReflect", 26, false),
	mWatchShowShadows("mWatchShowShadows", 26, true),
	mWatchShow1mn("mWatchShow1mn", 26, false),
	mWatchShow5mn("mWatchShow5mn", 26, false),
	mWatchShow15mn("mWatchShow15mn", 26, false),
	mWatchShowBuoys("mWatchShowBuoys", 26, false),
	mWatchShowSecondHand("mWatchShowSecondHand", 26, false),
	mWatchShowCountdown("mWatchShowCountdown", 26, true),
	mWatchShowNextTimer("mWatchShowNextTimer", 26, true),
	//
	mRecordLogs("mRecordLogs", 10, true),
	mRecordUnfinishedPomodoros("mRecordUnfinishedPomodoros", 9, true),
	mTaskerUse("mTaskerUse", 10, false),
	mScreenWakelock("mScreenWakelock", 2, true),
	mScreenDimmer("mScreenDimmer", 2, true),
	mWakeupLocked("mWakeupLocked", 6, false),
	mBypassLockscreen("mBypassLockscreen", 25, false),
	mHideNotifications("mHideNotifications", 9, true),
	mHideControls("mHideControls", 2, true),
	mAlternateSoundPlayer("mAlternateSoundPlayer", 25, false),
	mMediaChannel("mMediaChannel", 9, false),
	mNoVibration("mNoVibration", 2, true),
	mNoLed("", 8, false),

	mPreEndVibrationPhone("mPreEndVibrationPhone", 25, false),
	mEndVibrationPhone("mEndVibrationPhone", 25, true),	
	mPreEndVibrationWatch("mPreEndVibrationWatch", 25, false),
	mEndVibrationWatch("mEndVibrationWatch", 25, true),	
	mLed("", 25, false),

	mWidgetTweakSize("mWidgetTweakSize", 6, false),
	mWidgetTweakFile("mWidgetTweakFile", 6, false),
	mForceEnglish("mForceEnglish", 9, false),
	mAirplaneMode("mAirplaneMode", 7, false),
	mLongClicksVibrate("mLongClicksVibrate", 23, true),
	mColorizeNavigationBar("mColorizeNavigationBar", 21, true),
	mTasklistCRLF("mTasklistCRLF", 23, true),
	mTodoAddCompletionDate("mTodoAddCompletionDate", 20, false),
	mTodoAddCreationDate("mTodoAddCreationDate", 20, false);

	/**
	 * Used as both the SharedPreferences key and the JSON "key"; fromKey matches on it.
	 */
	final String keyName;
	/**
	 * saveFromVersion resets a constant only when this is strictly greater than the stored
	 * version: with stored version 20, mBypassLockscreen (25) is reset but mMuteManualStartSound
	 * (20) is not.
	 */
	private final int minVersion;
	/**
	 * Fallback when the key is absent on load or copy, and the target of every reset.
	 */
	boolean defaultValue;
	/**
	 * Read directly by callers; changed by load, resetToDefaults and saveFromVersion.
	 */
	public boolean value;
	
	BooleanSetting(String keyName, int minVersion, boolean defaultValue) {
		this.keyName = keyName;
		this.minVersion = minVersion;
		this.defaultValue = defaultValue;
		value = defaultValue;
	}
	
	/**
	 * Returns null outside 0..length-1; the loops below stay in range, so they never get null.
	 */
	private static BooleanSetting fromOrdinal(int i) { return (i>=0 && i<values().length) ? values() [i] : null;}
	/**
	 * Linear scan that returns the first constant whose key equals text, or null when none does,
	 * including for a null text.
	 */
	public static BooleanSetting fromKey(String text) {
		for (BooleanSetting v : values()) {
			if (v.keyName.equals(text)) {
				return v;
			}
		}
		return null;
	}

	/**
	 * resets all in-memory values to their defaults
	 */
	public static void resetToDefaults() {
		// Changes memory only; nothing is persisted until a save is committed.
		int n = values().length;
		int i;
		for (i=0; i<n; ++i) {
			BooleanSetting me = fromOrdinal(i);
			me.value = me.defaultValue;			
		}
	}
	/**
	 * save default values for user settings having a minVersion greater than the given one.
	 * @param version the current version
	 * @param edit the edit action to add this value to
	 */
	public static void saveFromVersion(int version, SharedPreferences.Editor edit) {
		int n = values().length;
		int i;
		for (i=0; i<n; ++i) {
			BooleanSetting me = fromOrdinal(i);
			if (me.minVersion > version) {
				// The in-memory value is overwritten as well as written, so memory matches the
				// file after commit.
				me.value = me.defaultValue;
				me.save(edit);
			}
		}
	}
	/**
	 * Writes every in-memory value into the editor; committing is left to the caller.
	 */
	public static void saveAll(SharedPreferences.Editor edit) {
		int n = values().length;
		int i;
		for (i=0; i<n; ++i) {
			BooleanSetting me = fromOrdinal(i);
			me.save(edit);
		}
	}
	/**
	 * Writes straight into the editor without touching in-memory values. Each element has its own
	 * try, so an entry missing "key" or holding a non-boolean "value" is logged and skipped while
	 * the rest are still processed.
	 */
	public static void fromJSONArray(SharedPreferences.Editor edit, JSONArray ljs) {
		int i, len = ljs.length();
		for (i=0; i<len; ++i) {
			String key = null;
			try {
				JSONObject jo = ljs.getJSONObject(i);
				key = jo.getString("key");
				BooleanSetting me = BooleanSetting.fromKey(key);
				if (me != null) {
					me.putValue(edit, jo.getBoolean("value"));
				} else {
					// Keys that match no constant are skipped with a warning.
					Logger.warn("pBool.fromJSON(), skipping key %s", key);
				}
			} catch (JSONException e) {
				Logger.infoException(e, "pBool.fromJSON()");
			}
		}
	}
	/**
	 * The same prefs go to each load, so a null prefs triggers load's fallback for every constant.
	 */
	public static void loadAll(SharedPreferences prefs) {
		int n = values().length;
		int i;
		for (i=0; i<n; ++i) {
			BooleanSetting me = fromOrdinal(i);
			me.load(prefs);
		}
	}
	public static void copyAll(SharedPreferences src, SharedPreferences.Editor dstEd) {
		int n = values().length;
		int i;
		for (i=0; i<n; ++i) {
			BooleanSetting me = fromOrdinal(i);
			// Bypasses the in-memory value; a key missing from src is written to the destination
			// as its default.
			boolean value = src.getBoolean(me.keyName, me.defaultValue);
			me.putValue(dstEd, value);
		}	
	}
	/**
	 * Emits in-memory values in declaration order, in the shape fromJSONArray reads back.
	 */
	public static JSONArray toJSONArray() throws JSONException {
		JSONArray ljs = new JSONArray();
		int n = values().length;
		int i;
		for (i=0; i<n; ++i) {
			BooleanSetting me = fromOrdinal(i);
			JSONObject jo = new JSONObject();
			jo.put("key", me.keyName);
			jo.put("value", me.value);
			ljs.put(jo);
		}
		return ljs;
	}
	public final void putValue(SharedPreferences.Editor edit, boolean value) {
		// Writes the given value, not the field.
		edit.putBoolean(keyName, value);
	}
	public final void save(SharedPreferences.Editor edit) {
		putValue(edit, value);
	}
	public final boolean load(SharedPreferences prefs) {
		// With no prefs given, user preferences are loaded first and the current profile prefs
		// from ProfilePrefs are used.
		if (prefs == null) {
			AppData.loadUserPreferences();
			prefs = ProfilePrefs.getPrefs();
		}
		this.value = prefs.getBoolean(this.keyName, this.defaultValue);
		// Returns the loaded value, which is the default when the key is absent.
		return this.value;
	}
}
