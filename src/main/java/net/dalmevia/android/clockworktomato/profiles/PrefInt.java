/*
 * Holds every integer-valued profile setting as an enum constant whose public value field is the
 * one in-memory copy the whole app shares. Values move between that field and a SharedPreferences
 * file through load and loadAll (file to field), and through save, saveAll and setAndCommit (field
 * to editor). read, saveValue and copyAll go between files and editors without touching the field.
 * Each constant stores its number as an int, as decimal text or, for the drawable, as the resource
 * name, and load and read turn that name back into an id. toJSON exports the in-memory values, so
 * loadAll must run on the wanted profile first, while loadFromJSON writes to the given editor and
 * leaves value alone.
 */
package net.dalmevia.android.clockworktomato.profiles;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.libs.Checksums;
import net.dalmevia.android.libs.resources.ResourceNames;
import net.dalmevia.android.libs.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each constant is: storage key, minimum version, default, value type, minimum and maximum. Clamping
 * applies only when minimum and maximum differ, so entries with 0, 0 are stored as given.
 */
public enum PrefInt {
	
    /**
     * The only DRAWABLE entry: its default is a resource id, and min and max of 0 leave it
     * unclamped, so any id passes through.
     */
    mProfileIconResId       ("mProfileIconResId",       14, R.drawable.ic_pref_book,  ValueType.DRAWABLE,   0,       0),
    /**
     * The durations share the range 3..359999, so saving 400000 stores 359999 and saving 1 stores
     * 3.
     */
    mLengthPomodoro			("mLengthPomodoro",         2,  1500,  ValueType.INTEGER,   3, 359999),
    mLengthBreak			("mLengthBreak",            2,  300,   ValueType.INTEGER,   3, 359999),
    mLengthLongBreak		("mLengthLongBreak",        2,  900,   ValueType.INTEGER,   3, 359999),
    mLengthExtended			("mLengthExtended",         2,  180,   ValueType.INTEGER,   3, 359999),
    /**
     * STRING entries are kept as decimal text in the file, so 4 is written as "4", but they are
     * still clamped: an imported 20 becomes 15.
     */
    mFrequencyLongBreak		("mFrequencyLongBreak",     2,  4,     ValueType.STRING,   1,     15),
    mTimerEndActionPomodoro  ("mTimerEndActionPom",     20, 1,     ValueType.INTEGER,   0,      0),
    mTimerEndActionBreak     ("mTimerEndActionBreak",   20, 1,     ValueType.INTEGER,   0,      0),
    mTimerEndActionLBreak    ("mTimerEndActionLBreak",  20, 1,     ValueType.INTEGER,   0,      0),
    mTictacPercent			("mTictacPercent",          3,  0,     ValueType.STRING,   0,    100),
    mPreEndAlertLength		("mPreEndAlertLength",      5,  60,    ValueType.INTEGER,   3, 359999),

	/**
	 * Colour entries use min and max 0, so their values are stored unclamped even though they are
	 * negative as ints because of the high byte 0xFF.
	 */
	mColorWall				("mColorWall",              15,	0xFF3D3D3D,   ValueType.INTEGER,    0,      0),
	mColorClockLeft			("mColorClockLeft",         2, 0xFFFF9202,ValueType.INTEGER,    0,      0),
	mColorClockRight		("mColorClockRight",        2, 0xFFFF9202,ValueType.INTEGER,    0,      0),
	mColorPomodoro   		("mColorPomodoro",          2, 0xFFFFF9A7,ValueType.INTEGER,    0,      0),
	mColorBreak      		("mColorBreak",             2, 0xFF42BFB2,ValueType.INTEGER,    0,      0),
	mColorLongBreak  		("mColorLongBreak",         2, 0xFF0F9A8B,ValueType.INTEGER,    0,      0),
	mColorClockHandHour		("mColorClockHandHour",     18,0xFFFFFFFF,ValueType.INTEGER,    0,      0),
	mColorClockHandMinute	("mColorClockHandMinute",   18,0xFFFFFFFF,ValueType.INTEGER,    0,      0),
	mColorClockHandSecond	("mColorClockHandSecond",   18,0xFFFFFFFF,ValueType.INTEGER,    0,      0),
	mColorClockDialMark		("mColorClockDialMark",     18,0xFFFFFFFF,ValueType.INTEGER,    0,      0),

	mColorWidgetPomodoro	("mColorWidgetPomodoro",    20,0xFFAFFD55,ValueType.INTEGER,    0,      0),
	mColorWidgetBreak		("mColorWidgetBreak",       20,0xFF007A6D,ValueType.INTEGER,    0,      0),
	mColorWidgetLongBreak	("mColorWidgetLongBreak",   20,0xFF007A6D,ValueType.INTEGER,    0,      0),
	
	mPhoneRoundRatio 		("mPhoneRoundRatio",        25,999,       ValueType.INTEGER,    1,    999),
	mWidgetRoundRatio 		("mWidgetRoundRatio",       25,999,       ValueType.INTEGER,    1,    999),
	mWatchRoundRatio 		("mWatchRoundRatio",        25,999,       ValueType.INTEGER,    1,    999),
	mPhoneGradRotation 		("mPhoneGradRotation",      26,0,         ValueType.INTEGER,    0,     12),
	mWidgetGradRotation 	("mWidgetGradRotation",     26,0,         ValueType.INTEGER,    0,     12),
	mWatchGradRotation 		("mWatchGradRotation",      26,0,         ValueType.INTEGER,    0,     12),

	mWidgetMargin			("mWidgetMargin",           6,  0 ,ValueType.STRING,    0,     50),
	mWidgetColorLeft		("mWidgetColorLeft",        6,  0xFFF44336,  ValueType.INTEGER,    0,      0),
	mWidgetColorRight		("mWidgetColorRight",       6,  0xFFF44336,  ValueType.INTEGER,    0,      0),
	mWidgetColorHandHour	("mWidgetColorHandHour",    18, 0xFFFFFFFF,  ValueType.INTEGER,    0,      0),
	mWidgetColorHandMinute	("mWidgetColorHandMinute",  18, 0xFFFFFFFF,  ValueType.INTEGER,    0,      0),
	mWidgetColorDialMark	("mWidgetColorDialMark",    18, 0xFFFFFFFF,  ValueType.INTEGER,    0,      0),	
	
    mColorWatchLeft			("mColorWatchLeft",         20,0xFFFF9202,ValueType.INTEGER,    0,      0),
    mColorWatchRight		("mColorWatchRight",        20,0xFFFF9202,ValueType.INTEGER,    0,      0),
    mColorWatchPomodoro		("mColorWatchPomodoro",     20,0xFFFFF9A7,ValueType.INTEGER,    0,      0),
    mColorWatchBreak		("mColorWatchBreak",        20,0xFF42BFB2,ValueType.INTEGER,    0,      0),
    mColorWatchLongBreak	("mColorWatchLongBreak",    20,0xFF0F9A8B,ValueType.INTEGER,    0,      0),	
    
    mFirstDayOfWeek			("mFirstDayOfWeek",         9,  2,  ValueType.STRING,    1,      7),
    mFirstHourOfDay			("mFirstHourOfDay",         10, 1,  ValueType.STRING,    1,      4),

    mColorSimpleLogs		("mColorSimpleLogs",          15,	0xFFA8D324,   ValueType.INTEGER,    0,      0);
    ;
	
	/* ========================================================================================== */
	private final String	key;
	/**
	 * resetFrom compares this against a stored preferences version.
	 */
	private final int		minVersion;
	private int				defaultValue;
	/**
	 * The app reads current settings straight from this field after loadAll; setValue clamps, but
	 * a direct assignment does not.
	 */
	public int				value;
	/**
	 * One of ValueType.INTEGER, STRING or DRAWABLE; it picks the storage form in save, saveValue,
	 * load and read.
	 */
	private final int		valueType;
	private final int 		minValue;
	private final int 		maxValue;
	
	PrefInt(String key, int minVersion, int defaultValue, int valueType, int min, int max) {
		this.key=key;
		this.minVersion=minVersion;
		this.defaultValue=defaultValue;
		value=defaultValue;
		this.valueType=valueType;
		minValue=min;
		maxValue=max;
	}

    /**
     * Linear search over the constants by storage key; an unknown key returns null, which
     * loadFromJSON logs and skips and buildPresets does not check.
     */
    public static PrefInt findByKey(String key) {
        for (PrefInt pref: PrefInt.values())
            if (pref.key.equals(key))
                return pref;
        return null;
    }

    /**
     * Only the in-memory values change; nothing is written until save or saveAll runs.
     */
    public static void resetToDefaults() {
        for (int i=0; i<PrefInt.values().length; i++) {
            PrefInt pref = byIndex(i);
            pref.value = pref.defaultValue;
        }
    }

	/**
	 * Resets and writes only entries whose minVersion is strictly greater than the version given.
	 * For example, 19 resets versions 20, 25 and 26 but leaves 19 untouched.
	 */
	public static void resetFrom(int version, SharedPreferences.Editor prefsEditor) {
        for (int i=0; i<PrefInt.values().length; i++) {
            PrefInt pref = byIndex(i);
            if (version<pref.minVersion) {
            	pref.value = pref.defaultValue;
            	pref.save(prefsEditor);
            }
        }
	}

    /**
     * Writes each current value to the editor through save, which may also clamp the value field
     * itself; the caller commits.
     */
    public static void saveAll(SharedPreferences.Editor prefsEditor) {
        for (int i=0; i<PrefInt.values().length; i++) {
            PrefInt pref = byIndex(i);
            pref.save(prefsEditor);
        }
    }
	
    /**
     * Each array element is an object with key and value; failures are handled per element, so one
     * bad entry is logged and the rest still load.
     */
    public static void loadFromJSON(SharedPreferences.Editor prefsEditor, JSONArray jsonPreferences)
    {
    	PrefInt     pref;
    	JSONObject  jsonObj;
    	Context     ctx=AppData.getContext();

        for (int i=0, l=jsonPreferences.length(); i<l; i++) {

            try {
                jsonObj=jsonPreferences.getJSONObject(i);
                String regKey=jsonObj.getString("key");
                pref=findByKey(regKey);
                if (pref!=null) {
                    // A drawable arrives as a resource name and is mapped back to this build's id.
                    if (pref.valueType==ValueType.DRAWABLE) {
                        int val=pref.defaultValue;
                        try {
                            String resName= (String) jsonObj.get("value");
                            // getIdentifier returns 0 for a name it cannot find, so an unknown
                            // name is saved as 0; only a missing or non-string value throws here
                            // and keeps the default.
                            val=ctx.getResources().getIdentifier(resName, "drawable", ctx.getPackageName());
                        } catch (Exception e) {}
                        pref.saveValue(prefsEditor, val);
                    }
                    else
                        pref.saveValue(prefsEditor, jsonObj.getInt("value"));
                }
                else
                    Logger.warn("pInt.fromJSON(), skipping key %s", regKey);
            } catch (JSONException e) {
                Logger.infoException(e, "pInt.fromJSON()");
            }

        }
    }
	
    /**
     * Fills every value field from prefs; a null prefs makes each load fetch the current profile's
     * preferences itself.
     */
    public static void loadAll(SharedPreferences prefs) {
        for (int i=0; i<PrefInt.values().length; i++) {
            PrefInt pref = byIndex(i);
            pref.load(prefs);
        }
    }

    /**
     * Copies file to file without touching the value fields: read turns a stored drawable name
     * into an id and clamps, then saveValue turns it back into a name and clamps again.
     */
    public static void copyAll(SharedPreferences sourcePrefs, SharedPreferences.Editor destEditor) {
        for (int i=0; i<PrefInt.values().length; i++) {
            PrefInt pref = byIndex(i);
            pref.saveValue(destEditor, pref.read(sourcePrefs));
        }
    }

    /**
     * Exports the in-memory values in declaration order, one {key, value} object each; the
     * drawable goes out as its resource name because resource ids can differ between builds.
     */
    public static JSONArray toJSON()
    		throws JSONException
    {
        JSONArray jsonArray=new JSONArray();
        for (int i=0; i<PrefInt.values().length; i++) {
            PrefInt pref = byIndex(i);
            JSONObject jsonObj=new JSONObject();
            jsonObj.put("key", pref.key);
            if (pref.valueType==ValueType.DRAWABLE)
                jsonObj.put("value", ResourceNames.resourceName(AppData.getContext().getResources(), pref.value));
            else
                jsonObj.put("value", pref.value);
            jsonArray.put(jsonObj);
        }
        return jsonArray;
    }

    /**
     * Unlike saveValue, this clamps the value field itself before writing, so a value assigned
     * directly out of range is corrected in memory too.
     */
    private void save(SharedPreferences.Editor prefsEditor)
    {
		if (minValue!=maxValue)
			value=Checksums.clamp(minValue, value, maxValue);
		
		switch (valueType) {
		case ValueType.INTEGER:
			prefsEditor.putInt(key, value);
			break;
		case ValueType.STRING:
			prefsEditor.putString(key, String.valueOf(value));
			break;
		case ValueType.DRAWABLE:
			// drawables are stored by resource name, not by id
			Resources    rsc=AppData.getContext().getResources();
			String         resName=ResourceNames.resourceName(rsc,value);
			prefsEditor.putString(key, resName);
			break;
		}
    }
    
	/**
	 * Returns null outside 0..length-1; the loops in this enum only pass indexes inside that
	 * range.
	 */
	private static PrefInt byIndex(int index) {
		if (index<0 || index>=PrefInt.values().length)
			return null;
		return(PrefInt.values()[index]);
	}

    /**
     * Memory only; setAndCommit also persists the value. When minValue equals maxValue, the value
     * is taken as given.
     */
    public final void setValue(int newValue) {
        if (minValue!=maxValue)
            value=Checksums.clamp(minValue, newValue, maxValue);
        else
            value=newValue;
    }

	/**
	 * Writes newValue, clamped if the entry has a range, and leaves the value field unchanged.
	 */
	public final void saveValue(SharedPreferences.Editor prefsEditor, int newValue)
	{		
		if (minValue!=maxValue)
			newValue=Checksums.clamp(minValue, newValue, maxValue);
		
		switch (valueType) {
		case ValueType.INTEGER:
			prefsEditor.putInt(key, newValue);
			break;
		case ValueType.STRING:
			prefsEditor.putString(key, String.valueOf(newValue));
			break;
		case ValueType.DRAWABLE:
			Resources rsc=AppData.getContext().getResources();
			String    resName=ResourceNames.resourceName(rsc,newValue);
			prefsEditor.putString(key, resName);
			break;
		}
	}
	
	/**
	 * A null sp loads the user preferences first and then reads from ProfilePrefs.getPrefs().
	 */
	public final int load(SharedPreferences sp)
	{
		if (sp==null) {
			AppData.loadUserPreferences();
			sp = ProfilePrefs.getPrefs();
		}

		switch (valueType) {
			case ValueType.INTEGER:
				value=sp.getInt(key, defaultValue);
				break;
			case ValueType.STRING:
				String strValue=sp.getString(key, String.valueOf(defaultValue));
	    		// STRING entries are stored as text, so they are parsed back before clamping.
	    		value=Checksums.parseInt(strValue);
				break;
			case ValueType.DRAWABLE:
				Context ctx=AppData.getContext();
				Resources rsc=ctx.getResources();
				String    resDefaultName=ResourceNames.resourceName(rsc,defaultValue);
		    	String    resName=sp.getString(key, resDefaultName);
		    	// This marker text is replaced by the default drawable's name before the id
		    	// lookup.
		    	if (resName.equals("(resource not found)"))
		    		resName=resDefaultName;
		    	value=rsc.getIdentifier(resName, "drawable", ctx.getPackageName());
				break;
		}
		
		// Clamping after the read means that a stored "0" for mFrequencyLongBreak loads as 1.
		if (minValue!=maxValue)
			value=Checksums.clamp(minValue, value, maxValue);
		
		return(value);
	}

	/**
	 * In one call, clamps the new value into value, writes it to an editor on
	 * ProfilePrefs.getCurrentPrefs() and commits.
	 */
	public final void setAndCommit(int newValue) {
        setValue(newValue);
        SharedPreferences.Editor prefEdit=ProfilePrefs.getCurrentPrefs().edit();
        save(prefEdit);
        ProfilePrefs.commitEditor(prefEdit);
    }

	/**
	 * Does the same conversion and clamping as load, but the result goes to a local that shadows
	 * the field, so the in-memory value is left as it was; sp must not be null here.
	 */
	public final int read(SharedPreferences sp) {
		final Context ctx;
        String strValue;
        String    resDefaultName;
        String    resName;
		int       value=0;

		switch (valueType) {
			case ValueType.INTEGER:
				value=sp.getInt(key, defaultValue);
				break;
			case ValueType.STRING:
				strValue=sp.getString(key, String.valueOf(defaultValue));
				value= Checksums.parseInt(strValue);
				break;
			case ValueType.DRAWABLE:
				ctx =AppData.getContext();
				Resources rsc=ctx.getResources();
				resDefaultName= ResourceNames.resourceName(rsc,defaultValue);
				resName=sp.getString(key, resDefaultName);
				if (resName.equals("(resource not found)"))
					resName=resDefaultName;
				value=rsc.getIdentifier(resName, "drawable", ctx.getPackageName());
				break;
		}

		if (minValue!=maxValue)
			value=Checksums.clamp(minValue, value, maxValue);

		return(value);
	}

}
