/*
 * Shows the settings screen for the active profile and keeps it in step with that profile's
 * SharedPreferences file. onCreate points the PreferenceManager at the file named after the active
 * profile and loads ProfilePrefs from it. It then inflates the XML, and initPreferences prunes
 * groups by purchase state, fills summaries and attaches listeners. Clicks are dispatched by their
 * position in clickablePreferenceKeys; Tasker entries launch a task picker whose request code
 * onActivityResult maps back to the same key. onResume registers the change listener and applies
 * the language, and onPause unregisters it and pushes the saved values out to the timer engine and
 * widget.
 */
package net.dalmevia.android.clockworktomato.ui.clockscreen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import java.util.Locale;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.TimerEngine;
import net.dalmevia.android.clockworktomato.backup.FileHelper;
import net.dalmevia.android.clockworktomato.externals.TaskerHelper;
import net.dalmevia.android.clockworktomato.externals.TaskerIntent;
import net.dalmevia.android.clockworktomato.profiles.BooleanSetting;
import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.clockworktomato.profiles.PrefInt;
import net.dalmevia.android.clockworktomato.profiles.ProfileManager;
import net.dalmevia.android.clockworktomato.profiles.ProfilePrefs;
import net.dalmevia.android.clockworktomato.statistics.DateTimeUtils;
import net.dalmevia.android.clockworktomato.todo.Palette;
import net.dalmevia.android.clockworktomato.ui.activities.PreferencesActivity;
import net.dalmevia.android.clockworktomato.ui.activities.PrefsPurchaseActivity;
import net.dalmevia.android.clockworktomato.ui.activities.PrefsTimersActivity;
import net.dalmevia.android.clockworktomato.widget.TomatoWidget;
import net.dalmevia.android.libs.Checksums;
import net.dalmevia.android.libs.store.StoreLinks;
import net.dalmevia.android.libs.logging.Logger;
import net.dalmevia.android.utils.MailHelper;
import net.dalmevia.android.utils.dialogs.BaseDialog;
import net.dalmevia.android.utils.dialogs.DialogActionListener;

public final class PreferencesFragment
extends
	com.github.machinarius.preferencefragment.PreferenceFragment
implements
	OnSharedPreferenceChangeListener, 
	OnPreferenceChangeListener,
	OnPreferenceClickListener,
	DialogActionListener {
	
	/**
	 * Order matters: onPreferenceClick switches on the index in this array, so "send_mail" at
	 * index 1 is case 1, and inserting or moving an entry shifts every later case. Keys missing
	 * from the inflated screen, such as group_exp_pack after it is removed, are skipped when
	 * listeners are attached.
	 */
	private static final String[] clickablePreferenceKeys = {
		"infos_recent_changes",
		"send_mail",
		"link_to_translation",
		"rate_app",
		"mOfftimeProfileName",
		"mTaskerPomodoroStart",
		"mTaskerPomodoroExtend",
		"mTaskerPomodoroEnd",
		"mTaskerBreakStart",
		"mTaskerBreakExtend",
		"mTaskerBreakEnd",
		"mTaskerLongBreakStart",
		"mTaskerLongBreakExtend",
		"mTaskerLongBreakEnd",
		"mTaskerSessionStart",
		"mTaskerSessionEnd",
		"group_exp_pack"
	};	
	
	/**
	 * Set in onCreate by casting the host activity; getAppVersion, the summary helpers and the
	 * language code all use it, so they work only after onCreate.
	 */
	PreferencesActivity activity;
	/**
	 * Cached on the first removePreference call rather than fetched up front.
	 */
	private PreferenceScreen preferenceScreen = null;	
	/**
	 * One Runnable instance for the fragment's life; ProfileIconUpdater reposts this same field
	 * when it has to retry.
	 */
	Runnable iconUpdater = new ProfileIconUpdater(this);	
	
	// -- PRIVATE HELP-FUNCTIONS --
	private void updateWidgetMarginSummary(Preference widgetMargin) {
		if (widgetMargin != null) {
			// An unset key reads as "0"; a stored "5" gives the first summary string, then " 5%",
			// a line break and the second string.
			final int value = Checksums.parseInt(widgetMargin.getSharedPreferences().getString(widgetMargin.getKey(), "0"));			
			widgetMargin.setSummary(activity.getString(R.string.prefsWidgetMarginSummary)+" "+String.valueOf(value)+"%\n"+
										activity.getString(R.string.prefsWidgetMarginSummary2));
		}
	}
	
	// Removes a preference
	private void removePreference (String key) {
		Preference pref = findPreference(key);
		// If the fragment has no screen yet the call returns without removing anything.
		if ( preferenceScreen == null) {
			preferenceScreen = getPreferenceScreen();
			if (preferenceScreen == null) return;
		}
		// PreferenceGroup.removePreference searches only the screen's direct children, so the key
		// must sit at the top level of the XML to be removed.
		if (pref != null) preferenceScreen.removePreference(pref);	
	}
	
	/**
	 * eventType doubles as the startActivityForResult request code, and that is how
	 * onActivityResult later knows which Tasker preference the picked task belongs to.
	 */
	private void chooseTaskerTask(int eventType) {
		Logger.debugIndented(1,"chooseTaskerTask");
		TaskerHelper tHelper = new TaskerHelper(this);
		Logger.debugIndented(1,"chooseAvailableTask () eventType:"+eventType);
		// When Tasker is not available nothing is launched, so no result and no summary change
		// follow.
		if ( tHelper.isAvailable() )	{
			// Launching through the helper's activity sends the result to that activity's
			// onActivityResult rather than straight to this fragment's.
			if (tHelper.activity != null) {
				Logger.debug("calling Activity.startActivityForResult()");
				tHelper.activity.startActivityForResult(TaskerIntent.getTaskSelectIntent(), eventType);
			} else {
				if (tHelper.fragment != null) {
					Logger.debug("calling Fragment.startActivityForResult()");
					tHelper.fragment.startActivityForResult(TaskerIntent.getTaskSelectIntent(), eventType);
				} else {
					Logger.debug("calling NOTHING !");
				}
			}
		}
		Logger.unindent();
		Logger.unindent();
	}
	
	// --- Updates pref.summary after event ---
	private static void updateEditTextSummary (Preference pref) {
		if (pref != null) {
			// The cast requires an EditTextPreference; the summary becomes the raw stored text.
			final EditTextPreference editPref = (EditTextPreference)pref;
			editPref.setSummary(editPref.getText());
		}
	}
	private void updateListSummary(Preference pref) {
		if (pref != null) {
			// The summary shows the human-readable entry label that matches the stored value, not
			// the value itself.
			String value = (String)((ListPreference) pref).getEntry();			
			if (pref.getKey().equals("mFirstHourOfDay")) 
				value = getString(R.string.prefsLogsFirstHourOfDaySummary)+"\n\n"+value;
			pref.setSummary(value);
		}
	}
	private void updateTaskerSummary (Preference pref) {
		if (pref != null) {
			// Shows the stored task data string, or a placeholder text when none is set.
			String value = pref.getSharedPreferences().getString(pref.getKey(), "");
			if (value.equals("")) value = getString(R.string.prefsTaskerEmptyTaskName);
			pref.setSummary(value);
		}
	}
	/**
	 * Runs once from onCreate after the XML is inflated; infos_description, infos_recent_changes
	 * (when used), mWidgetMargin and mAlternateSoundPlayer are dereferenced without null checks,
	 * so the XML must contain them.
	 */
	private void initPreferences() {
		Logger.debugIndented(1,"init_preferences ()");
		
		// deletes purchase items if necessary
		if (GlobalSettings.isExpPackPurchased()) {
			removePreference("group_exp_pack");
		} else {
			removePreference("group_profilesettings");
			removePreference("group_tasklist");
		}
		
		// loads and sets recent changes from strings.xml
		String line = getString(R.string.lastminuteupdate);
		// An empty lastminuteupdate string leaves the recent-changes summary from the XML
		// untouched.
		if (line.length()>0) {
			line+="\n\n"+getString(R.string.playStoreRecentChanges);
			findPreference("infos_recent_changes").setSummary(line);
		}
		
		// appends the app version to Infos>
		line = findPreference("infos_description").getSummary().toString();
		// Appends "v.<versionName> (<versionCode>)", or just "v." when getAppVersion cannot read
		// the package info.
		line += "\nv."+ getAppVersion();
		findPreference("infos_description").setSummary(line);
		
		// initialize necessary summaries
		updateListSummary(findPreference("mSoundChoice"));
		updateListSummary(findPreference("mTictacPercent"));
		updateListSummary(findPreference("mFrequencyLongBreak"));
		updateListSummary(findPreference("mFirstDayOfWeek"));
		updateListSummary(findPreference("mFirstHourOfDay"));
		updateWidgetMarginSummary(findPreference("mWidgetMargin"));
		updateEditTextSummary(findPreference("mTasklistFilename"));
		// Only these two keys get a change listener, and its return value decides whether the
		// framework stores the value; all other keys are handled after the write in
		// onSharedPreferenceChanged.
		findPreference("mWidgetMargin").setOnPreferenceChangeListener(this);
		findPreference("mAlternateSoundPlayer").setOnPreferenceChangeListener(this);
		updateTaskerSummary(findPreference("mTaskerPomodoroStart"));
		updateTaskerSummary(findPreference("mTaskerPomodoroExtend"));
		updateTaskerSummary(findPreference("mTaskerPomodoroEnd"));
		updateTaskerSummary(findPreference("mTaskerBreakStart"));
		updateTaskerSummary(findPreference("mTaskerBreakExtend"));
		updateTaskerSummary(findPreference("mTaskerBreakEnd"));		
		updateTaskerSummary(findPreference("mTaskerLongBreakStart"));
		updateTaskerSummary(findPreference("mTaskerLongBreakExtend"));
		updateTaskerSummary(findPreference("mTaskerLongBreakEnd"));		
		updateTaskerSummary(findPreference("mTaskerSessionStart"));
		updateTaskerSummary(findPreference("mTaskerSessionEnd"));		
		
		// sets click listeners on the clickable preferences
		Preference pref;
		// Entries whose key is not on the screen are skipped, so pruned groups cost nothing here.
		for (int i=0 ; i<clickablePreferenceKeys.length ; i++) {
			pref = findPreference(clickablePreferenceKeys[i]);
			if (pref != null) pref.setOnPreferenceClickListener(this);
		}
		
		Logger.unindent();
	}
	
	private String getAppVersion () {		
		String releaseName = "";
		PackageInfo pi;
		try {
			// A NameNotFoundException is swallowed and the method returns "".
			pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			releaseName = pi.versionName + " (" + pi.versionCode + ")";
		} catch (PackageManager.NameNotFoundException e) {
		}
		return releaseName;
	}
	
	/**
	 * Runs on every change and every onResume() call. The activity restarts only when the current
	 * language differs from the wanted one, so a restart does not restart again. Only the language
	 * is compared, not the country.
	 */
	private void applyLanguage() {		
		final CheckBoxPreference pref = (CheckBoxPreference) findPreference("mForceEnglish");
		boolean forceEnglish = pref.getSharedPreferences().getBoolean("mForceEnglish", false);
		Resources res = activity.getResources();
        Configuration conf = res.getConfiguration();
        Locale myLocale;
        if (forceEnglish) {
            // English is only switched to when the current language is something else, which keeps
            // the restart from repeating.
            if (!conf.locale.getLanguage().equals(Locale.ENGLISH.getLanguage())){
            	myLocale = Locale.ENGLISH;
            	// Locale.setDefault also moves the JVM default, so locale-dependent formatting
            	// follows the forced language.
            	Locale.setDefault(myLocale);            
            	conf.locale = myLocale;
            	res.updateConfiguration(conf, activity.getResources().getDisplayMetrics());
            	restartActivity();
            }
        } else {
            // Resources.getSystem() keeps the device's own configuration, unaffected by the
            // override applied to the app's resources above.
            final String origLang = Resources.getSystem().getConfiguration().locale.getLanguage();
            if (!conf.locale.getLanguage().equals(origLang)) {
            	// Built from the language code alone, so a device country such as pt_BR comes back
            	// as plain pt.
            	myLocale = new Locale(origLang);
            	Locale.setDefault(myLocale);            
            	conf.locale = myLocale;
            	res.updateConfiguration(conf, activity.getResources().getDisplayMetrics());
            	restartActivity();
            }
        }
	}
	
	/**
	 * The listener is unregistered first so the finishing instance stops reacting to writes; the
	 * new PreferencesActivity runs onCreate again, reloading strings, the profile file and the
	 * purchase-dependent groups.
	 */
	private void restartActivity() {
		Logger.debug("*- RestartActivity -*"); 	
		Preference pref = getPreferenceScreen();		    
		pref.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		getActivity().finish();
		startActivity(new Intent(activity, PreferencesActivity.class));
	}
	
	@Override
	public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		Logger.debugIndented(1,"onActivityResult req.code:%d res.code:%d", requestCode, resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// 1919 is the request code that case 16 of onPreferenceClick passes when it starts
		// PrefsPurchaseActivity; on RESULT_OK the screen restarts so initPreferences can prune the
		// groups again for the new purchase state.
		if (requestCode==1919) {
			Logger.debugIndented(-1, "Returned from PurchaseActivity");
			if (resultCode == Activity.RESULT_OK) {
				Logger.debug("Result OK");
				restartActivity();
			}
		} else {
			Preference pref;
			// These codes mirror the chooseTaskerTask calls in onPreferenceClick; for example,
			// case 5 sends 256 and 256 comes back here as mTaskerPomodoroStart, so the two
			// switches must change together.
			switch (requestCode) {
			case 256:
				pref = findPreference("mTaskerPomodoroStart");
				break;
			case 257:
				pref = findPreference("mTaskerPomodoroExtend");
				break;		
			case 258:
				pref = findPreference("mTaskerPomodoroEnd");
				break;
			case 512:
				pref = findPreference("mTaskerBreakStart");
				break;
			case 513:
				pref = findPreference("mTaskerBreakExtend");
				break;
			case 514:
				pref = findPreference("mTaskerBreakEnd");
				break;
			case 768:
				pref = findPreference("mTaskerLongBreakStart");
				break;
			case 769:
				pref = findPreference("mTaskerLongBreakExtend");
				break;
			case 770:
				pref = findPreference("mTaskerLongBreakEnd");
				break;
			case 1024:
				pref = findPreference("mTaskerSessionStart");
				break;
			case 1025:
				pref = findPreference("mTaskerSessionEnd");
				break;
			default:
				pref = null;
				break;
			}	
			if (pref != null) {
				String s = "";
				// Any result other than RESULT_OK stores "", so backing out of the picker clears
				// the previously chosen task.
				if (resultCode==Activity.RESULT_OK) s = (data==null)? "" : data.getDataString();
				Logger.debug("Tasker selector result: "+s);
				final SharedPreferences p = pref.getSharedPreferences();
				// This callback runs before onResume, while the change listener is unregistered,
				// so the summary is refreshed here directly rather than through
				// onSharedPreferenceChanged.
				p.edit().putString(pref.getKey(), s).commit();
				updateTaskerSummary(pref);
			}
			Logger.unindent();
		}
	}
	
	@Override
	public final void onCreate(final Bundle b) {
		Logger.debugIndented(1,"onCreate");
		super.onCreate(b);
		// The cast requires the host to be a PreferencesActivity.
		activity = (PreferencesActivity)getActivity();
			
		// creates SharedPreferences based on active profile
		String profileName = GlobalSettings.getActiveProfileName();
		Logger.debug("Loading profile name: "+profileName);
		// An empty active name falls back to the default profile and is saved back, so later reads
		// of GlobalSettings agree with the file opened here.
		if (profileName.equals("")) {
			profileName=ProfileManager.defaultProfileName;
			GlobalSettings.setActiveProfileName(profileName);
		}
		// Must come before addPreferencesFromResource so the inflated preferences read and write
		// this profile's file rather than the default one.
		getPreferenceManager().setSharedPreferencesName(profileName);
		SharedPreferences p = getPreferenceManager().getSharedPreferences();
		// ProfilePrefs shares the same SharedPreferences object, and loadAll fills its cached
		// values before the screen is built.
		ProfilePrefs.setPrefs(p);
		ProfilePrefs.loadAll();
		
		// loads preferences from XML file
		addPreferencesFromResource(R.xml.preferences);
		
		initPreferences();			 
		Logger.unindent();
	}
	
	@Override
	public final void onDialogAction(BaseDialog dialog) {
		final int action = dialog.tag;
		switch (action) {		
		}
	}
	
	@Override
	public final void onDialogAction(BaseDialog dialog, Bundle dialogData) {
		final int action = dialog.tag;
		switch (action) {		
		}
	}	
	
	@Override
	public final void onResume() {
		super.onResume();
		// The listener is registered before applyLanguage; if that restarts the activity,
		// restartActivity unregisters this same registration, which keeps the registration
		// balanced.
		Logger.debugIndented(1,"onResume");
		// The listener is registered here and unregistered in onPause() and restartActivity().
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		// apply Force-English
		applyLanguage();
		// sets current profile-image
		new Handler().postDelayed(iconUpdater, 100);
		Logger.unindent();
	}
	
	@Override
	public final boolean onPreferenceChange (Preference pref, Object newValue) {		
		Logger.debug("onPreferenceChange()");
		final String key = pref.getKey();
		if ( key.equals("mWidgetMargin") ) {
			// Parsed with Checksums.parseInt, then the field is rewritten from
			// PrefInt.mWidgetMargin.value, so whatever setValue keeps is what is stored and shown.
			final int value = Checksums.parseInt((String)newValue);
			PrefInt.mWidgetMargin.setValue(value);
			((EditTextPreference) pref).setText(String.valueOf(PrefInt.mWidgetMargin.value));
			updateWidgetMarginSummary(pref);
			// false: the framework would otherwise store the typed string over the text just set
			return false;
		} else if ( key.equals("mAlternateSoundPlayer") ) {
			// The current ticking percentage is reapplied so the volume stays at the same level
			// with the newly chosen player.
			int value = PrefInt.mTictacPercent.value;
			// Set before setTickingVolume so that call runs with the new player choice already in
			// place.
			BooleanSetting.mAlternateSoundPlayer.value = (Boolean)newValue;
			PrefsTimersActivity.setTickingVolume(null, value);
			// true lets the framework save the new checkbox state.
			return true;
		}
		// Any other key is refused, so its new value is not stored.
		return false;
	}
	
	@Override
	public final boolean onPreferenceClick (Preference pref) {		
		// A null pref or an unknown key leaves keyIndex equal to the array length. That lands in default
		// and returns false.
		final String key = (pref == null) ? null : pref.getKey(); 
		int keyIndex;
		for (keyIndex = 0 ; keyIndex < clickablePreferenceKeys.length ; keyIndex++) {
			if (clickablePreferenceKeys[keyIndex].equals(key)) break;
		}
		
		// true tells the framework the click was handled; only the default branch reports false.
		boolean result=true;
		switch (keyIndex) {
		case 0:	// .. "Recent Changes"
			// -1 means no backup event has been recorded and is shown as "-".
			long d = GlobalSettings.getLastDataBackupDate();
			String s = String.format("Last BackupAgent event: %s", (d==-1)? "-" : DateTimeUtils.formatDate(d)); 
			Toast.makeText(this.activity, s, Toast.LENGTH_LONG).show();
			Logger.debug(s);
			break;
		case 1: // .. "Send Debug Logs"
				{
				Logger.debug("Send E-Mail");
				final Resources r = getResources();
				String emailSubject;
				String emailBody;
				final String emailAddress = "dev.examplecorp@mail.example";
				String attachFilePath = "";
				// The in-memory log text is written as debug.csv under the app's folder on
				// external storage; if the write fails, attachFilePath stays "" and the mail goes
				// out without an attachment.
				final String logs = ((AppData)getActivity().getApplication()).logger.toString();
				
				// prepares the attachment
				final String fileDir = Environment.getExternalStorageDirectory()+"/Android/data/"+ activity.getPackageName();
				final String fileName = "debug.csv";
				final String filePath = fileDir+"/"+"debug"+"/"+fileName;
				if (FileHelper.writeText(filePath, logs)) {
					attachFilePath = filePath;
				} else {
					Logger.debug("Error writing the logs file %s", filePath);
				}
				
				final String filePick = r.getString(R.string.sendMailPicker);
				emailSubject = r.getString(R.string.app_name) + " " + getAppVersion();
				// The body puts manufacturer, model and Android release between two resource
				// strings.
				emailBody = String.format("%s\n. Device:  %s %s\n. Android: %s\n%s",
						r.getString(R.string.sendMailBodyStart),
						Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE,
						r.getString(R.string.sendMailBodyEnd));			
		
				// send the email
				MailHelper.sendEmail(this.activity, filePick, new String[]{emailAddress}, emailSubject, emailBody, attachFilePath);
			}
			break;
		case 2: // .. "translate this app"
			this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://translate.example/project/tomato-app")));			
			break;
		case 3: // .. "rate app"
				{
				String uri = StoreLinks.storeLink(getActivity(), 1, "examplecorp");
				Logger.info("PlayStore URI:%s", uri);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
				startActivity(intent);
			}
			break;			
		case 4:
			break;
		
		// Each Tasker key passes the request code that onActivityResult maps back to it; for
		// example, case 8 mTaskerBreakStart sends 512.
		case 5:
			chooseTaskerTask(256);
			break;
		case 6:
			chooseTaskerTask(257);
			break;
		case 7:
			chooseTaskerTask(258);
			break;
		case 8:
			chooseTaskerTask(512);
			break;
		case 9:
			chooseTaskerTask(513);
			break;
		case 10:
			chooseTaskerTask(514);
			break;
		case 11:
			chooseTaskerTask(768);
			break;
		case 12:
			chooseTaskerTask(769);
			break;
		case 13:
			chooseTaskerTask(770);
			break;
		case 14:
			chooseTaskerTask(1024);
			break;
		case 15:
			chooseTaskerTask(1025);
			break;
		case 16:
			// The matching result is handled in the 1919 branch of onActivityResult.
			startActivityForResult(new Intent(this.activity, PrefsPurchaseActivity.class),1919);
			break;
		default:
			result=false;
		}
		
		return result;
	}
	
	/**
	 * Updates preferences summaries 
	 */
	@Override
	public final void onSharedPreferenceChanged(final SharedPreferences p, final String key) {
		Logger.debug("onSharedPreferenceChanged()");
		// Fires for every key written to this profile's file, including writes made by the code; a
		// key not on the screen yields null, and then only applyLanguage runs.
		Preference pref = findPreference(key);
		if ( pref instanceof ListPreference) {
			updateListSummary(pref);
		} else {
			if (pref instanceof EditTextPreference) {
				final EditTextPreference editPref = ((EditTextPreference)pref);
				// Every EditTextPreference is treated as a file name: for example, "my:list"
				// becomes "my_list" and a toast reports it.
				char[] special = {'?', '*', '/', '\\', ':', '<', '>', '"', '+', '|' };
				String value = editPref.getText();
				for (int i = 0 ; i < special.length ; i++ ) value = value.replace(special[i], '_');
				if (!value.equals(editPref.getText())) Toast.makeText(getActivity(),
					R.string.invalidFilename, Toast.LENGTH_LONG).show();
				// Writing the cleaned text triggers this callback once more; that pass finds
				// nothing to replace, and SharedPreferences does not notify again for an unchanged
				// value, so the loop ends.
				editPref.setText(value);
				updateEditTextSummary(editPref);
			}
		}
		// Called after every change; it restarts the activity only when the language actually
		// differs.
		applyLanguage(); // updates language
	}
	
	@Override
	public final void onPause() {
		super.onPause();
		Logger.debugIndented(1,"onPause");
		final PreferenceScreen preferenceScreen = getPreferenceScreen();		    
		// Mirrors the registration in onResume.
		preferenceScreen.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		// "propagate" global stuff...
		ProfilePrefs.loadAll();
		Palette.UNUSED.color = PrefInt.mColorSimpleLogs.value;
		TimerEngine engine = AppData.getTimerEngine();
		TimerEngine.updateTimersInfos();
		engine.checkTimersValidity();
		TomatoWidget.sendUpdateBroadcast();
		Logger.unindent();
	}

}
