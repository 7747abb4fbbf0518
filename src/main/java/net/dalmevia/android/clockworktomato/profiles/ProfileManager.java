/*
 * Maps profile slots to SharedPreferences files and moves whole profiles in and out of JSON. Slot
 * 0, the empty name, uses the app's main preferences, and slots 1 to 5 use files named after
 * profileNames. toJSON and buildPresets read a profile by pointing ProfilePrefs at its file and
 * calling loadAll, which overwrites the shared PrefInt and PrefString values. Both therefore
 * switch back to the preferences that were current before and reload before returning.
 * initNewProfiles seeds slots 2 to 5 from slot 1 and then applies per-slot defaults.
 */
package net.dalmevia.android.clockworktomato.profiles;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.libs.resources.ResourceNames;
import net.dalmevia.android.libs.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileManager {

    /**
     * array of profile names
     * entry 1 of this array is the default profile.
     */
    public static final String[] profileNames = {
            "",
            "profile_a",
            "profile_b",
            "profile_c",
            "profile_d",
            "profile_e"
    };

    public static final String defaultProfileName = profileNames[1];

    /**
     * The last result of buildPresets; the same array is also returned to the caller.
     */
    private static ProfilePreset[] presets;


    /**
     * profileIndex must lie in 0..5; any other index throws ArrayIndexOutOfBoundsException.
     */
    public static SharedPreferences getPreferences(int profileIndex) {
        return getPreferencesByName(profileNames[profileIndex] );
    }

	public static SharedPreferences getPreferencesByName(String profileName) {
        Logger.debug(String.format("Getting SharedPreferences for profile: '%s'", profileName));
        // The empty name maps to AppData.getPreferences() rather than to a file of its own.
        SharedPreferences p = profileName.equals("") ?
                AppData.getPreferences() : AppData.getContext().getSharedPreferences(profileName, Context.MODE_PRIVATE);
        // Every call, reads included, writes the profile's own name under mThisProfileName and
        // commits synchronously.
        p.edit().putString("mThisProfileName", profileName).commit();
        return p;
	}
	
	public static JSONArray toJSON(Context ctx, boolean relativeSoundPaths)
			throws JSONException
	{
		int i, l;
        JSONArray jsonArray=new JSONArray();
        SharedPreferences thisPrefs=ProfilePrefs.getPrefs();
        l=profileNames.length;
        // Starts at 1, so slot 0 is not exported; each pass loads the profile into the shared
        // values before ProfilePrefs.toJSON reads them.
        for (i=1;i<l;i++) {
            String profName=profileNames[i];
            SharedPreferences profPrefs=getPreferencesByName(profName);
            ProfilePrefs.setPrefs(profPrefs);
            ProfilePrefs.loadAll();
            jsonArray.put(ProfilePrefs.toJSON(profName, ctx, relativeSoundPaths));
        }
        // Restores the caller's preferences and reloads, because the loop left the last profile's
        // values in memory.
        ProfilePrefs.setPrefs(thisPrefs);
        ProfilePrefs.loadAll();
		return(jsonArray);
	}
	
	public static void fromJSON (JSONArray jsonProfiles, Context ctx, boolean relativeSoundPaths) {
		JSONObject jsonObj;
		int i, l;
		String profName;
		SharedPreferences profPrefs;
		SharedPreferences.Editor prefsEditor;
		
		Logger.debugIndented(1, "fromJSON()");
		for (i=0, l=jsonProfiles.length(); i<l; i++) {
			try {
				jsonObj=jsonProfiles.getJSONObject(i);
				// ProfilePrefs.getProfileName picks the target profile from the object itself, not
				// from the index i.
				profName=ProfilePrefs.getProfileName(jsonObj);
				Logger.debug("Creating sharedPreferences from JSON: " + profName);
				profPrefs=getPreferencesByName(profName);
				prefsEditor=profPrefs.edit();
				ProfilePrefs.fromJSON(prefsEditor, jsonObj, ctx, relativeSoundPaths);
				// Committing per profile keeps the profiles imported before a failing element.
				ProfilePrefs.commitEditor(prefsEditor);
			} catch (JSONException e) {
				Logger.infoException(e, "Could not transform JSON element #%d into shared pref", i);
			}				
		}
		Logger.unindent();		
	}
	
	@SuppressLint("DefaultLocale")
	public static ProfilePreset[] buildPresets() {
		int j;
        int l;

		SharedPreferences thisPrefs=ProfilePrefs.getPrefs();
		
		// Index j-1 holds profile j, so profPrefs[0] is profile 1.
		SharedPreferences[] profPrefs = new SharedPreferences[5];
		for (j=1;j<=5;j++)
				profPrefs[j-1]=getPreferencesByName(profileNames[j]);
		
		StringBuilder sb=new StringBuilder();
		
		// boolean preferences
		Logger.debug("*- Preset booleans");
		l=ToggleSetting.values().length;
		for (int i=0; i<l; i++) {
			sb.setLength(0);
			String key= ToggleSetting.values()[i].key;
			boolean defVal=false;
			// Each debug line has the form v03 ("key", new boolean[] { true, false, ... }), with a
			// comma after each line and a semicolon after the last.
			sb.append(String.format("v%02d (\"%s\", new boolean[] { ", i, key));
			for (j=0; j<5; j++) {
				BooleanSetting pref= BooleanSetting.fromKey(key);
				defVal=profPrefs[j].getBoolean(pref.keyName, pref.defaultValue);
				sb.append(defVal);
				if (j==4)
					sb.append("})");
				else
					sb.append(", ");
			}
			if (i==l-1)
				sb.append(";");
			else
				sb.append(",");
			Logger.debug(sb.toString());
		}
		
		// int preferences
		Context ctx=AppData.getContext();
		Resources rsc=ctx.getResources();
		Logger.debug("*- Preset integers");
		l=ProfileSetting.values().length;		
		for (int i=0; i<l; i++) {
			sb.setLength(0);
			String key= ProfileSetting.values()[i].key;
			sb.append(String.format("v%02d (\"%s\", new int[] { ", i, key));
			for (j=0; j<5; j++) {
				// Every ProfileSetting key must exist in PrefInt, since a null from findByKey is
				// not checked; read leaves the shared values untouched.
				int defVal=PrefInt.findByKey(key).read(profPrefs[j]);
				if (key.equals("mProfileIconResId"))
					sb.append(String.format("R.drawable.%s", ResourceNames.resourceName(rsc,defVal)));
				else
					sb.append(String.format("0x%08x", defVal));
				if (j==4)
					sb.append("})");
				else
					sb.append(", ");
			}
			if (i==l-1)
				sb.append(";");
			else
				sb.append(",");
			Logger.debug(sb.toString());			
		}

        // One preset per slot, six in all, also kept in the static presets field.
        ProfilePreset[] presets = ProfileManager.presets = new ProfilePreset[ProfileManager.profileNames.length];

        // Slot 0 gets only an icon and its empty name; no other field is set for it here.
        presets[0] = new ProfilePreset();
        presets[0].iconResId = R.drawable.ic_pref_00_default;
        ProfileManager.presets[0].profileName = ProfileManager.profileNames[0];

        for (int i=1, l2= ProfileManager.profileNames.length; i<l2; i++) {
            presets[i] = new ProfilePreset();
            String name= ProfileManager.profileNames[i];
            SharedPreferences prefs=getPreferencesByName( name );
            ProfilePrefs.setPrefs(prefs);
            ProfilePrefs.loadAll();
            presets[i].iconResId = PrefInt.mProfileIconResId.value;
            presets[i].profileName = name;
            presets[i].lengthPomodoro = PrefInt.mLengthPomodoro.value;
            presets[i].lengthBreak = PrefInt.mLengthBreak.value;
            presets[i].lengthLongBreak = PrefInt.mLengthLongBreak.value;
            presets[i].frequencyLongBreak = PrefInt.mFrequencyLongBreak.value;
            presets[i].colorWall = PrefInt.mColorWall.value;
            presets[i].colorClockLeft = PrefInt.mColorClockLeft.value;
            presets[i].colorClockRight = PrefInt.mColorClockRight.value;
            presets[i].widgetColorLeft = PrefInt.mWidgetColorLeft.value;
            presets[i].widgetColorRight = PrefInt.mWidgetColorRight.value;
            presets[i].tictacPercent = PrefInt.mTictacPercent.value;
            // A path counts as a sound when it is not empty, so the "(noDefault)" marker also
            // reports true.
            presets[i].hasSoundPomodoroPreEnd = PrefString.mSoundPomodoroPreEndPath.value.length()>0;
            presets[i].hasSoundPomodoroEnd = PrefString.mSoundPomodoroEndPath.value.length()>0;
            presets[i].hasSoundBreakPreEnd = PrefString.mSoundBreakPreEndPath.value.length()>0;
            presets[i].hasSoundBreakEnd = PrefString.mSoundBreakEndPath.value.length()>0;
            presets[i].hasSoundLBreakPreEnd = PrefString.mSoundLBreakPreEndPath.value.length()>0;
            presets[i].hasSoundLBreakEnd = PrefString.mSoundLBreakEndPath.value.length()>0;
            presets[i].timerEndActionPomodoro = PrefInt.mTimerEndActionPomodoro.value;
            presets[i].timerEndActionBreak = PrefInt.mTimerEndActionBreak .value;
            presets[i].timerEndActionLBreak = PrefInt.mTimerEndActionLBreak.value;
        }

		// Restores the caller's preferences in the same way as toJSON does.
		ProfilePrefs.setPrefs(thisPrefs);
		ProfilePrefs.loadAll();		
			
		return presets;
	}
	
	// initialize newly created profiles, by copying the first profile and applying predefined defaults
	public static void initNewProfiles() {
		Logger.debugIndented(1, "init_new_profiles ()");

        final int ls= profileNames.length;
        // With six names this runs for i from 0 to 3, so the target slots are 2 to 5 and slot 1 is
        // the source.
        for (int i=0; i<ls-2; i++) {
            int toProfIx=i+2;

            Logger.debugIndented(1, "init_profile () "+toProfIx);

            String   fromProfName=profileNames[1];
            String   toProfName=profileNames[toProfIx];

            SharedPreferences fromPrefs=getPreferencesByName(fromProfName);
            SharedPreferences    toPrefs=getPreferencesByName(toProfName);
            // The copy comes first and the predefined defaults below overwrite it, so the per-slot
            // defaults win over values from slot 1.
            ProfilePrefs.copyAndSaveAll(fromPrefs, toPrefs);

            SharedPreferences.Editor toPrefsEditor=toPrefs.edit();
            ProfileDefaults.savePredefinedDefaults(toPrefsEditor, toProfIx);
            // Carries slot 1's preferences version into the target in the same commit as the
            // defaults.
            ProfilePrefs.putPreferencesVersion(toPrefsEditor, ProfilePrefs.getPreferencesVersion(fromPrefs));
            ProfilePrefs.commitEditor(toPrefsEditor);

            // Closes the indent opened for this slot.
            Logger.unindent();
        }
        Logger.unindent();
    }


}
