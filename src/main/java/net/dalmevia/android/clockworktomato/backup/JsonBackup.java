/*
 * Writes and reads the sections of a JSON backup object: a "profileItems" array with a
 * "preferences_version" number beside it, and a "logItems" array. Each method catches
 * JSONException, logs it and reports failure through its return value (false, null or -1) instead
 * of throwing. On restore, the profiles are applied first and the stored version is then saved
 * into the app preferences.
 */
package net.dalmevia.android.clockworktomato.backup;

import android.content.Context;

import java.util.ArrayList;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.db.LogItems;
import net.dalmevia.android.clockworktomato.profiles.ProfileManager;
import net.dalmevia.android.libs.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonBackup {

	public static boolean putProfileItems( JSONObject oJsonRoot, Context oContext, boolean saveAll ) {
		boolean success = false;
		try {
			JSONArray oProfilesJson = ProfileManager.toJSON( oContext, saveAll );
			oJsonRoot.put( "profileItems", oProfilesJson );
			// The version is written with every profile export so that restoreProfiles can copy it
			// back into the preferences.
			putPreferencesVersion( oJsonRoot );
			success = true;
		} catch ( JSONException e ) {
			Logger.errorException( e, "ERROR putting profiles into JSON object" );
		}
		return success;
	}

	public static ArrayList getLogItems( JSONObject oJsonRoot ) {
		ArrayList oLogItems = null;
		try {
			JSONArray oStatsJson = oJsonRoot.getJSONArray( "logItems" );
			oLogItems = LogItems.fromJson( oStatsJson );
		} catch ( JSONException e ) {
			Logger.infoException( e, "Error:" );
		}
		return oLogItems;
	}


	public static int getPreferencesVersion( JSONObject oJsonRoot ) {
		// -1 is returned when the backup has no "preferences_version" key or that key does not
		// hold an integer.
		int preferencesVersion = -1;
		try {
			preferencesVersion = oJsonRoot.getInt( "preferences_version" );
		} catch ( JSONException e ) {
			Logger.errorException( e, "ERROR getting preferences_version from JSON object" );
		}
		return preferencesVersion;
	}

	private static boolean putPreferencesVersion( JSONObject oJsonRoot ) {
		boolean success = false;
		try {
			oJsonRoot.put( "preferences_version", 25 );
			success = true;
		} catch ( JSONException e ) {
			Logger.errorException( e, "ERROR putting Preferences VERSION into JSON object" );
		}
		return success;
	}

	public static int putLogItems( JSONObject oJsonRoot, long tsFrom, long tsTo ) {
		int nrExported = -1;
		try {
			JSONArray oStatsJson = LogItems.toJson( tsFrom, tsTo );
			nrExported = oStatsJson.length();
			oJsonRoot.put( "logItems", oStatsJson );
		} catch ( JSONException e ) {
			Logger.errorException( e, "ERROR putting Stats array into JSON object" );
			// This reset is needed because the array length is stored before put runs, so a
			// failing put would otherwise report a count.
			nrExported = -1;
		}
		return nrExported;
	}

	public static boolean restoreProfiles( JSONObject oJsonRoot, Context oContext, boolean copyAll ) {
		boolean success = false;
		try {
			JSONArray oProfilesJson = oJsonRoot.getJSONArray( "profileItems" );
			ProfileManager.fromJSON( oProfilesJson, oContext, copyAll );
			// A backup without the key yields -1 here, and -1 is still stored, after the profiles
			// have already been applied.
			int version = getPreferencesVersion( oJsonRoot );
			AppData.getPreferences().edit().putInt( "preferences_version", version ).commit();
			success = true;
		} catch ( JSONException e ) {
			Logger.errorException( e, "ERROR restoring profiles from JSON object" );
		}
		return success;
	}

}
