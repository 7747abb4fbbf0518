package net.dalmevia.android.clockworktomato.profiles;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import net.dalmevia.android.clockworktomato.AppData;

import org.json.JSONException;
import org.json.JSONObject;

import net.dalmevia.android.libs.logging.Logger;
import net.dalmevia.android.utils.AbstractFeature;
import net.dalmevia.android.utils.DefaultFeature;
import net.dalmevia.android.utils.GingerbreadFeature;

/**
 * Utilities class to keep preference values between profile edits
 */

public final class ProfilePrefs {
	
	private static SharedPreferences prefs;
	private static AbstractFeature prefsHelper;
	static {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			prefsHelper = new GingerbreadFeature();
		} else {
			prefsHelper = new DefaultFeature();
		}
	}

	/** returns current profile preferences object */
	public static SharedPreferences getPrefs() { return prefs; }

	/** extracts the profile name from a profile description */
	public static String getProfileName(JSONObject profile) throws JSONException {
		return profile.getString("profileName");
	}
	
	/**
	 * generate a JSON (JavaScript Object Notation) object out of preferences
	 * that can be saved to disk as a complete profile.
	 * The "load_all()" method must have been called before since it loads preferences in RAM first.
	 * @param profileName the profile name
	 * @param context the current context
	 * @param fromResources passed on to the string preferences
	 * @return the json object
	 * @throws JSONException
	 */ 
	public static JSONObject toJSON(String profileName, Context context, boolean fromResources) throws JSONException {
		Logger.debugIndented(1, "" + profileName);
		JSONObject json = new JSONObject();
		json.put("profileName", profileName);
		json.put("profileVersion", getPreferencesVersion(prefs));
		json.put("booleanSet", BooleanSetting.toJSONArray());
		json.put("intSet", PrefInt.toJSON());
		json.put("stringSet", PrefString.toJSON(context, fromResources));
		Logger.unindent();
		return json;
	}

	/**
	 * commits the modified preferences
	 */
	public static void commitEditor(SharedPreferences.Editor p) {
		Logger.debug("commit()");
		p.commit();
	}
	
	/**
	 * puts a version marker in the current editor so we don't have to reset profile
	 * values on app update 
	 */
	public static void putPreferencesVersion(SharedPreferences.Editor edit, int version) {
		edit.putInt("PREFERENCES_VERSION", version);
	}
	
	/**
	 * copy the given json object into a preferences save point.
	 * the "load_all()" method must be called afterwards to change the in-memory preferences too.
	 */
	public static void fromJSON(SharedPreferences.Editor p, JSONObject json, Context context, boolean inResources) {
		Logger.debugIndented(1, "P.fromJSON()");
		try {
			int prefsVersion = json.getInt("profileVersion");
			Logger.debug("Extracting profile version: " + prefsVersion);
			putPreferencesVersion(p, prefsVersion);
		} catch (JSONException e) {
			Logger.warn("Error reading profile version from JSON");
		}
		try {
			BooleanSetting.fromJSONArray(p, json.getJSONArray("booleanSet"));
		} catch (JSONException e1) {
			Logger.warn("Error reading pBool from JSON");
		}
		try {
			PrefInt.loadFromJSON(p, json.getJSONArray("intSet"));
		} catch (JSONException e1) {
			Logger.warn("Error reading pInt from JSON");
		}
		try {
			PrefString.loadFromJSON(p, json.getJSONArray("stringSet"), context, inResources);
		} catch (JSONException e1) {
			Logger.warn("Error reading pString from JSON");
		}
		Logger.unindent();
	}

	/** sets the current preferences */
	public static void setPrefs(SharedPreferences prefs_) { prefs = prefs_; }
	
	/** copy and persistent save defined preference value sets from one sharedpreference file to another */
	public static void copyAndSaveAll(SharedPreferences sourceFile, SharedPreferences destFile) {
    	Logger.debug("copy_and_save_all()");
		SharedPreferences.Editor p = destFile.edit();
		BooleanSetting.copyAll(sourceFile, p);
		PrefInt.copyAll(sourceFile, p);
    	PrefString.copyAll(sourceFile, p);
    	putPreferencesVersion(p, getPreferencesVersion(sourceFile));
    	commitEditor(p);
    }

	/** loads the preferences from the file defined by profileName */
	public static void setPrefsFile(String profileName) {
		prefs = ProfileManager.getPreferencesByName(profileName);	
    }

	/** returns the stored preferences version, or -1 when there is none */
	public static int getPreferencesVersion(SharedPreferences pref) {
		return pref.getInt("PREFERENCES_VERSION", -1);
	}
	/** 
	 * loads ALL preferences in ram, resetting to default the ones newer than the file's preference version
	 */
	public static void loadAll() {
		Logger.debug("load_all()");
		if (prefs == null) { AppData.loadUserPreferences();}
		BooleanSetting.loadAll(prefs);
		PrefInt.loadAll(prefs);
		PrefString.loadAll(prefs);
		int filePrefsVersion = getPreferencesVersion(prefs);
		if (filePrefsVersion < 25) {
			Logger.info("check_version(), file version (%d) not up to date (%d)", 
					filePrefsVersion, 25);
			SharedPreferences.Editor p = prefs.edit();
			BooleanSetting.saveFromVersion(filePrefsVersion, p);
			PrefInt.resetFrom(filePrefsVersion, p);
			PrefString.resetFrom(filePrefsVersion, p);
			putPreferencesVersion(p, 25);
			commitEditor(p);
		}
	}
	/**
	 * saves ALL preferences
	 */
	public static void saveAll() {
		Logger.debug("save_all()");
		Logger.debug("save_all (prefs)");
		if (prefs == null) {
			AppData.loadUserPreferences();
		}
		SharedPreferences.Editor p = prefs.edit();
		BooleanSetting.saveAll(p);
		PrefInt.saveAll(p);
    	PrefString.saveAll(p);
    	putPreferencesVersion(p, 25);
    	commitEditor(p);
	}

	/**
	 * copy ALL preferences from the given shared preferences object to current preferences and save them
	 */
	public static void copyAllSourcePrefs(SharedPreferences sp2) {
		Logger.debug("copyAllSourcePrefs()");
		BooleanSetting.loadAll(sp2);
		PrefInt.loadAll(sp2);
		PrefString.loadAll(sp2);
		saveAll();
	}
	
	/**
	 * resets ALL preferences to default values
	 */
	public static void resetAll() {
		Logger.debug("reset_all()");
		BooleanSetting.resetToDefaults();
		PrefInt.resetToDefaults();
		PrefString.resetToDefaults();
	}
	public static SharedPreferences getCurrentPrefs() {
		return prefs;
	}
}
