/*
 * Holds the string-valued profile settings (sound paths and other text settings) as enum constants
 * whose public value fields are the app's shared in-memory copies. load and loadAll fill those
 * fields from a SharedPreferences file, and save and saveAll write them back as they are, with no
 * checks. Sound entries get extra handling. resolve turns the "(noDefault)" marker into a real
 * path, and toJSON and loadFromJSON convert sound paths through MediaPathHelper. resolve must run
 * after load before resolvedPath holds a title.
 */
package net.dalmevia.android.clockworktomato.profiles;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.libs.logging.Logger;
import net.dalmevia.android.utils.MediaPathHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each constant is: key, minimum version, default, sound kind and resolved path. Sound kind 1 marks a
 * pre-end sound, 2 an end sound and 0 not a sound. "(noDefault)" means "use the global sound".
 */
public enum PrefString {
	
    mSoundPomodoroPreEndPath        ("mSoundPomodoroPreEndPath",    19,       "(noDefault)", 1, ""),
	mSoundPomodoroEndPath			("mSoundPomodoroEndPath", 		19, 			"(noDefault)", 2, ""),
	mSoundBreakPreEndPath			("mSoundBreakPreEndPath",		19,				"(noDefault)", 1, ""),
	mSoundBreakEndPath				("mSoundBreakEndPath",      	19, 			"(noDefault)", 2, ""),
	mSoundLBreakPreEndPath  		("mSoundLBreakPreEndPath",  	20, 			"(noDefault)", 1, ""),
	mSoundLBreakEndPath     		("mSoundLBreakEndPath",     	20, 			"(noDefault)", 2, ""),

	mTaskerPomodoroStart			("mTaskerPomodoroStart",		10,				"", 0, ""),
	mTaskerPomodoroExtend			("mTaskerPomodoroExtend",		12,				"", 0, ""),
	mTaskerPomodoroEnd				("mTaskerPomodoroEnd",			12,				"", 0, ""),
	mTaskerBreakStart				("mTaskerBreakStart",			10,				"", 0, ""),
	mTaskerBreakExtend				("mTaskerBreakExtend",			12,				"", 0, ""),
	mTaskerBreakEnd					("mTaskerBreakEnd",				12,				"", 0, ""),
	mTaskerLongBreakStart			("mTaskerLongBreakStart",		10,				"", 0, ""),
	mTaskerLongBreakExtend			("mTaskerLongBreakExtend",		12,				"", 0, ""),
	mTaskerLongBreakEnd				("mTaskerLongBreakEnd",			12,				"", 0, ""),
	mTaskerSessionStart			    ("mTaskerSessionStart",			12,				"", 0, ""),
	mTaskerSessionEnd			    ("mTaskerSessionEnd",			10,				"", 0, ""),
	
    mTasklistFilename               ("mTasklistFilename",           23,              "todo.txt", 0, ""),
    mOfftimeProfileName             ("mOfftimeProfileName",         24,              "", 0, ""),

	;
	
	/**
	 * Lists the same six keys as the entries with soundKind 1 or 2; JSON import and export test
	 * membership here rather than soundKind, so a new sound entry must be added in both places.
	 */
	static final String[] soundKeys= {
		"mSoundPomodoroPreEndPath",
		"mSoundPomodoroEndPath",
		"mSoundBreakPreEndPath",
		"mSoundBreakEndPath",
		"mSoundLBreakPreEndPath",
		"mSoundLBreakEndPath"
	};
	
	/* ========================================================================================== */
	private final String	key;
	private final int	minVersion;
	private String		defaultValue;
	/**
	 * Callers such as ProfileManager.buildPresets read this directly; a sound entry still holds
	 * "(noDefault)" here until resolve maps it.
	 */
	public String		value;

	/**
	 * Only kinds 1 and 2 take part in resolve's fallback; kind 0 returns value unchanged.
	 */
	private int soundKind;
	/**
	 * The title of the sound that resolve found, "" for none; load resets this to "".
	 */
	public String resolvedPath;


	PrefString(String key, int minVersion, String defaultValue, int soundKind, String resolvedPath)
	{
		this.key=key;
		this.minVersion=minVersion;
		this.defaultValue=defaultValue;
		value=defaultValue;
		this.soundKind=soundKind;
		this.resolvedPath=resolvedPath;
	}

	/**
	 * Returns null outside 0..length-1; the loops in this enum only pass indexes inside that
	 * range.
	 */
	private static PrefString byIndex(int index) {
		if (index<0 || index>=PrefString.values().length)
			return null;
		else
			return(PrefString.values()[index]);
	}

	/**
	 * Builds one object per constant in declaration order; relativeSoundPaths is passed on to
	 * MediaPathHelper for the sound entries.
	 */
	public static JSONArray toJSON(Context ctx, boolean relativeSoundPaths)
		throws JSONException
	{
		JSONArray a=new JSONArray();
		for (int i=0; i < PrefString.values().length; i++)
			a.put(PrefString.values()[i].toJsonObject(ctx, relativeSoundPaths));
		return a;
	}

    /**
     * Memory only; nothing is written.
     */
    public static void resetToDefaults() {
        for (int i=0; i<PrefString.values().length; i++) {
            PrefString pref = byIndex(i);
            pref.value = pref.defaultValue;
        }
    }

    /**
     * Same rule as PrefInt.resetFrom: only entries whose minVersion is strictly above the given
     * version are reset and written.
     */
    public static void resetFrom(int version, SharedPreferences.Editor prefsEditor) {
        for (int i=0; i<PrefString.values().length; i++) {
            PrefString pref = byIndex(i);
            if (pref.minVersion>version) {
                pref.value = pref.defaultValue;
                pref.save(prefsEditor);
            }
        }
    }

	/**
	 * Writes every value as stored, including the "(noDefault)" marker; the caller commits.
	 */
	public static void saveAll(SharedPreferences.Editor prefsEditor)
	{
		for (int i=0; i<PrefString.values().length; i++) {
			PrefString pref = byIndex(i);
			pref.save(prefsEditor);
		}
	}
	
	private void put(SharedPreferences.Editor prefEdit, String newValue)
	{
		prefEdit.putString(key, newValue);
	}
	
	/**
	 * Writes imported strings straight into the editor and leaves the value fields alone until a
	 * later load; each element that fails to parse is logged and skipped.
	 */
	public static void loadFromJSON(SharedPreferences.Editor prefsEditor, JSONArray jsonPreferences, Context ctx, boolean relativeSoundPaths) {

        for (int i=0, l=jsonPreferences.length(); i<l; i++) {

            try {
                JSONObject jsonObj = jsonPreferences.getJSONObject(i);
                String prefKey = jsonObj.getString("key");
                PrefString pref = null;
                for (PrefString p : PrefString.values())
                    if (p.key.equals(prefKey)) {
                        pref = p;
                        break;
                    }
                if (pref != null) {
                    String val = jsonObj.getString("value");
                    // An empty value is stored as "" without path conversion, and resolve then
                    // returns it as an empty path rather than the global sound.
                    if (val.length() > 0) {
                        int i1;
                        int which = -1;
                        for (i1 = 0; i1 < soundKeys.length; i1++)
                            if (prefKey.equals(soundKeys[i1])) {
                                which = i1;
                                break;
                            }
                        if (which != -1) {
                            val = MediaPathHelper.getAudioPath(ctx, val, relativeSoundPaths);
                            // A sound path that MediaPathHelper maps to "" becomes "(noDefault)",
                            // so resolve falls back to the global sound instead of no sound.
                            if (val.length() <= 0)
                                val = "(noDefault)";
                        }

                    }
                    pref.put(prefsEditor, val);
                } else
                    Logger.warn("pString.fromJSON(), skipping key %s", prefKey);
            } catch (JSONException e) {
                Logger.infoException(e, "pString.fromJSON()");
            }

        }
    }

	/**
	 * A null prefs makes each load fetch the current profile's preferences itself.
	 */
	public static void loadAll(SharedPreferences prefs) {
		for (int i=0; i<PrefString.values().length; i++) {
			PrefString pref = byIndex(i);
			pref.load(prefs);
		}
	}

    /**
     * destEdit receives the copy. Keys absent from srcPrefs are written with their defaults.
     */
    public static void copyAll(SharedPreferences srcPrefs, SharedPreferences.Editor destEdit) {
        for (int i=0; i<PrefString.values().length; i++) {
            PrefString pref=byIndex(i);
            String     val=srcPrefs.getString(pref.key, pref.defaultValue);
            pref.put(destEdit, val);
        }
    }

	/**
	 * Emits a {key, value} pair; which only serves as a found flag, and a key outside soundKeys
	 * exports value as it is.
	 */
	private JSONObject toJsonObject(Context ctx, boolean relativeSoundPaths)			
			throws JSONException
	{
		JSONObject jsonObj;
		int i, l, which;
		boolean isSound;
		String val;
		
		jsonObj = new JSONObject();
		
		// sound preferences are exported through the path helper instead of verbatim
		which=-1;
		for (i=0, l=soundKeys.length; i<l; i++)
			if (key.equals(soundKeys[i])) {
				which=i;
				break;
			}
		isSound=which!=-1;
		val=isSound ? MediaPathHelper.getTitleFromPath(ctx, value, relativeSoundPaths) : value;
        jsonObj.put("key", key);
        jsonObj.put("value", val);
        return jsonObj;
	}
	
	/**
	 * A non-sound entry or an explicit path is returned as is. For a sound entry, "(noDefault)"
	 * falls back to the global pre-end or end path. If that is also "(noDefault)", the system
	 * default notification URI is used, or "" (no sound) when the device has none.
	 */
	public final String resolve(Context ctx) {
        String    val;
        if (soundKind==0 || !value.equals("(noDefault)")) {
            val=value;
        } else {
            // Stays "" for a soundKind other than 1 or 2.
            val="";
            if (soundKind==1)
                val=GlobalSettings.getPreEndSoundPath();
            else if (soundKind==2)
                val=GlobalSettings.getEndSoundPath();
            if (val.equals("(noDefault)")) {
                Uri uri=RingtoneManager.getActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_NOTIFICATION);
                val=uri==null ? "" : uri.toString();
            }
        }
        // resolvedPath gets the title of the resolved path, with the helper's flag set to whether
        // READ_EXTERNAL_STORAGE is granted, while the path itself is what gets returned.
        resolvedPath=MediaPathHelper.getTitleFromPath(ctx, val, ContextCompat.checkSelfPermission(ctx,
                Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED);
        return val;
    }

	/**
	 * A null prefs loads the user preferences first and reads from ProfilePrefs.getPrefs(); the
	 * raw stored text, markers included, becomes value.
	 */
	public final String load(SharedPreferences prefs) {
		if (prefs==null) {
			AppData.loadUserPreferences();
			prefs = ProfilePrefs.getPrefs();
		}

		value=prefs.getString(key, defaultValue);
		resolvedPath="";
		
		return(value);
	}

	/**
	 * Writes value unchanged under key; nothing is committed here.
	 */
	public final void save(SharedPreferences.Editor prefsEditor)
	{
		put(prefsEditor, value);
	}

}
