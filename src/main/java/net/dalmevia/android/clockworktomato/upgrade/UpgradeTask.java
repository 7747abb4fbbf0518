/*
 * Migrates storage, preferences, profiles and the database on a background thread, and reports
 * each stage to an UpgradeListener. runUpgrade creates the working directories and finds or
 * creates the chime sounds, starting a media scan chain. It wipes very old application
 * preferences, migrates profiles according to the stored preferences_version, opens the database
 * and finally records version 25. The listener must be set before the task runs, because the
 * progress and result callbacks call it with no null check. The active profile name is read at the
 * start and reloaded at the end, because profile migration switches the shared ProfilePrefs
 * between files.
 */
package net.dalmevia.android.clockworktomato.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.backup.CsvTransfer;
import net.dalmevia.android.clockworktomato.backup.FileHelper;
import net.dalmevia.android.clockworktomato.backupagent.NwBackupMan;
import net.dalmevia.android.clockworktomato.db.AppDB;
import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.clockworktomato.profiles.PrefInt;
import net.dalmevia.android.clockworktomato.profiles.PrefString;
import net.dalmevia.android.clockworktomato.profiles.ProfileDefaults;
import net.dalmevia.android.clockworktomato.profiles.ProfileManager;
import net.dalmevia.android.clockworktomato.profiles.ProfilePrefs;
import net.dalmevia.android.clockworktomato.sync.SyncState;
import net.dalmevia.android.clockworktomato.ui.activities.MotherActivity;
import net.dalmevia.android.libs.logging.Logger;
import net.dalmevia.android.utils.MediaScanChain;
import net.dalmevia.android.utils.permissions.PermissionManager;

/**
 * This class validate the current database and preferences,
 * migrating if needed.
 */
// accepted params=none, progress=String, result = Boolean (success)
public final class UpgradeTask extends AsyncTask {

	private int preferencesVersion; //preferences version found before the upgrade
	private PermissionManager permissionManager; //checks the storage permission
	/**
	 * Must be assigned before execution; it is used on the UI thread.
	 */
	public UpgradeListener listener;

	public UpgradeTask(PermissionManager permissionManager) {
		this.permissionManager = permissionManager;
	}
	
	/**
	 * Passed on when resolving the sound paths of the profiles
	 */
	public boolean soundRescanNeeded = false;
	
	/**
	 * Needs preferencesVersion, which runUpgrade sets before calling this. Versions below 20 reset
	 * to the default profile. Versions 22 and 23 remap colors. Every path then resolves the sounds
	 * of five profiles.
	 */
	private void updateProfiles (final Context context) {
		Logger.debugIndented(+1, "updateProfiles ()");
		
		final boolean isUpdateNeeded = preferencesVersion < 20;
		if (isUpdateNeeded) {
			GlobalSettings.setActiveProfileName(ProfileManager.defaultProfileName);
			ProfilePrefs.setPrefsFile(ProfileManager.defaultProfileName);
			// This branch only runs below 20, which is also below 22, so the hard reset runs every
			// time.
			final boolean performHardReset = preferencesVersion < 22;
			if (performHardReset) {
				// Clears the in-memory values, applies predefined defaults set 1 and writes them
				// to the default profile file selected above.
				ProfilePrefs.resetAll();
				ProfileDefaults.applyPredefinedDefaults(1);
				ProfilePrefs.saveAll();
			}

			//Clear the other profiles, then initialize them again
			for (int i = 2; i <= 5; i++)
				ProfileManager.getPreferencesByName(ProfileManager.profileNames[i])
					.edit().clear().commit();
			// The profiles at indices 2 to 5 of profileNames are wiped first, so initNewProfiles
			// starts from empty files.
			ProfileManager.initNewProfiles();
		}
		else {
			// Versions 20 and above keep the user's active profile file selected.
			ProfilePrefs.setPrefsFile(GlobalSettings.getActiveProfileName());
			
			switch (preferencesVersion) {
			// Version 22 copies the RemoteFile and LocalFile sync times from the old sync
			// preferences; a missing key copies 0.
			case 22:
				// copy the last sync dates from the separate sync preferences
				Context appContext = AppData.getContext();
				SyncState.setLastSyncDate(appContext, "RemoteFile", SyncPrefs.getSyncTime(appContext, "RemoteFileDate"));
				SyncState.setLastSyncDate(appContext, "LocalFile", SyncPrefs.getSyncTime(appContext, "LocalFileDate"));
				break;

			case 23:
				break;

			default:
				break;
			}
			
			//find best matching colors on new colors set, only when upgrading from version 22 or 23
			if (preferencesVersion == 22 || preferencesVersion == 23) {
				Logger.debugIndented(+1, "findBestMatchingNewColors ()");
				// The current prefs are kept here and restored after the loop, because setPrefs
				// swaps the shared ProfilePrefs for each profile.
				final SharedPreferences old = ProfilePrefs.getPrefs();
				final int[] nc = context.getResources().getIntArray(R.array.clock_color_set);
				// Each profile at indices 1 to 5 is loaded. Every listed color is replaced by the
				// nearest entry of clock_color_set, and the profile is saved before the next one
				// loads.
				for (int p = 1; p <= 5; p++) {
					ProfilePrefs.setPrefs(ProfileManager.getPreferencesByName(ProfileManager.profileNames[p]));
					ProfilePrefs.loadAll();
		
					PrefInt.mColorWall.setValue(MotherActivity.nearestColor(nc, PrefInt.mColorWall.value));
					PrefInt.mColorClockLeft.setValue(MotherActivity.nearestColor(nc, PrefInt.mColorClockLeft.value));
					PrefInt.mColorClockRight.setValue(MotherActivity.nearestColor(nc, PrefInt.mColorClockRight.value));
					PrefInt.mWidgetColorLeft.setValue(MotherActivity.nearestColor(nc, PrefInt.mWidgetColorLeft.value));
					PrefInt.mWidgetColorRight.setValue(MotherActivity.nearestColor(nc, PrefInt.mWidgetColorRight.value));
					PrefInt.mColorBreak.setValue(MotherActivity.nearestColor(nc, PrefInt.mColorBreak.value));
					PrefInt.mColorLongBreak.setValue(MotherActivity.nearestColor(nc, PrefInt.mColorLongBreak.value));
					PrefInt.mColorPomodoro.setValue(MotherActivity.nearestColor(nc, PrefInt.mColorPomodoro.value));
					PrefInt.mColorWidgetBreak.setValue(MotherActivity.nearestColor(nc, PrefInt.mColorWidgetBreak.value));
					PrefInt.mColorWidgetLongBreak.setValue(MotherActivity.nearestColor(nc, PrefInt.mColorWidgetLongBreak.value));
					PrefInt.mColorWidgetPomodoro.setValue(MotherActivity.nearestColor(nc, PrefInt.mColorWidgetPomodoro.value));
					PrefInt.mColorSimpleLogs.setValue(MotherActivity.nearestColor(nc, PrefInt.mColorSimpleLogs.value));
		
					PrefInt.mColorClockDialMark.setValue(MotherActivity.nearestColor(nc, PrefInt.mColorClockDialMark.value));
					PrefInt.mColorClockHandHour.setValue(MotherActivity.nearestColor(nc, PrefInt.mColorClockHandHour.value));
					PrefInt.mColorClockHandMinute.setValue(MotherActivity.nearestColor(nc, PrefInt.mColorClockHandMinute.value));
					PrefInt.mColorClockHandSecond.setValue(MotherActivity.nearestColor(nc, PrefInt.mColorClockHandSecond.value));
		
					PrefInt.mWidgetColorDialMark.setValue(MotherActivity.nearestColor(nc, PrefInt.mWidgetColorDialMark.value));
					PrefInt.mWidgetColorHandHour.setValue(MotherActivity.nearestColor(nc, PrefInt.mWidgetColorHandHour.value));
					PrefInt.mWidgetColorHandMinute.setValue(MotherActivity.nearestColor(nc, PrefInt.mWidgetColorHandMinute.value));
					
					ProfilePrefs.saveAll();
				}
				ProfilePrefs.setPrefs(old);
				ProfilePrefs.loadAll();
				Logger.debugIndented(-1, "~findBestMatchingNewColors ()");
			}
		}

		//Resolve the notification sounds of every profile
		for (int p = 0; p<5; p++) {
			// Index p + 1 visits profiles 1 to 5, as the color loop does; index 0 is skipped.
			ProfilePrefs.setPrefsFile(ProfileManager.profileNames[p + 1]);
			ProfilePrefs.loadAll();
			Logger.debugIndented(+1, "checkNotificationSounds()");
			// soundRescanNeeded is passed as the allowExternalMediaStorage argument, and it is
			// false unless a caller sets it.
			SoundFiles.resolveProfileSound(context, PrefString.mSoundPomodoroPreEndPath, soundRescanNeeded);
			SoundFiles.resolveProfileSound(context, PrefString.mSoundBreakPreEndPath, soundRescanNeeded);
			SoundFiles.resolveProfileSound(context, PrefString.mSoundLBreakPreEndPath, soundRescanNeeded);
			SoundFiles.resolveProfileSound(context, PrefString.mSoundPomodoroEndPath, soundRescanNeeded);
			SoundFiles.resolveProfileSound(context, PrefString.mSoundBreakEndPath, soundRescanNeeded);
			SoundFiles.resolveProfileSound(context, PrefString.mSoundLBreakEndPath, soundRescanNeeded);
			Logger.unindent();
			ProfilePrefs.saveAll();
		}
		
		Logger.unindent();
	}

	/**
	 * Compares the stored version code with the one recorded at the last run, for example 24
	 * against 25 gives true.
	 */
	public static boolean needsPathRefresh() {
		boolean refresh = false;
		int savedVersion = GlobalSettings.getVersionCode (); 
		refresh = savedVersion != GlobalSettings.getLastAppRunVersion();
		return refresh;
	}

	/**
	 * Upgrade callable
	 */
	private Boolean runUpgrade() {
		// true if running succeeds
		boolean ret = true;
		
		final Context context = AppData.getContext();
		
		String originalPrefsFile = GlobalSettings.getActiveProfileName();
		// A missing key gives -1. That is below every threshold, so a fresh install takes the wipe
		// below 18 and the profile reset below 20.
		preferencesVersion = AppData.getPreferences().getInt("preferences_version", -1);
		Logger.debugIndented(+1, "Upgrader:doInBackground ()");
		try {
			ProfilePrefs.setPrefsFile(originalPrefsFile);
			publishProgress("Directory tree");
			FileHelper.ensureDirectory(CsvTransfer.getImportDirectory(context));
			FileHelper.ensureDirectory(CsvTransfer.getExportDirectory(context));
			FileHelper.ensureDirectory(NwBackupMan.getBackupDirectory(context));
			FileHelper.ensureDirectory(SoundFiles.getNotificationDirectory());
			FileHelper.ensureDirectory(SyncState.getLocalTodoDir(context));
			FileHelper.ensureDirectory(SyncState.getExternalTodoDir(context));

			publishProgress("Sound file storage");	
			Logger.debugIndented(+1, "checkSoundfilesStorage ()");
			// Both global paths start at a placeholder and change only when a chime is found or
			// scanned.
			GlobalSettings.setPreEndSoundPath("(noDefault)");
			GlobalSettings.setEndSoundPath("(noDefault)");
			// The permission result decides whether missing chime files may be created in external
			// storage.
			boolean allowExternalMediaStorage = permissionManager.isGranted(1);
			MediaScanChain chain = new MediaScanChain(context, new MediaScanListener());
			SoundFiles.checkNotificationSound (context, chain, "CwT PreEnd Chime", allowExternalMediaStorage);
			SoundFiles.checkNotificationSound (context, chain, "CwT Chime", allowExternalMediaStorage);
			Logger.debug("MSCR::startScan()");
			// A non-empty queue starts scanning at entry 0 by connecting to the scanner. With
			// nothing queued, the completion callback runs directly.
			if (chain.mediaQueue.size() > 0) {
				chain.queueIndex = 0;
				chain.connection.connect();
			}
			else {
				Logger.debug("(skipped: empty list, nothing to scan)");
				if (chain.listener != null) {
					chain.listener.onChainComplete();
				}
			}
			Logger.unindent();

			publishProgress("Current preferences");
			Logger.debugIndented(+1, "updateApplicationPreferences ()");
			Logger.debug("updateApplicationPreferences() version=" + preferencesVersion);
			// Preferences older than 18 are wiped, and the engine state is saved again into the
			// cleared store.
			if (preferencesVersion < 18) {
				AppData.getPreferences().edit().clear().apply();
				AppData.saveEngineState();
			}
			Logger.unindent();
			
			publishProgress("Profiles");
			updateProfiles (context);

			publishProgress("Database version");
			Logger.debugIndented(+1, "checkDatabaseVersion ()");
			final AppDB db = AppDB.getInstance();
			// A null instance skips opening the database.
			if (db != null) {
				db.open();
			}
	
			Logger.unindent();
			
			publishProgress("Cleaning");
			//At the end of the process save the version even if nothing has changed
			AppData.getPreferences().edit().putInt("preferences_version", 25).commit();
			GlobalSettings.saveAppVersion();
		} 
		catch (Exception e) {
			Logger.errorException (e, "ERROR:");
			Logger.unindent();
			ret = false;
		}
		//Reload the preferences of the original profile
		ProfilePrefs.setPrefsFile(originalPrefsFile);
		// Runs on success and failure alike, so the original profile's values are in memory again
		// after updateProfiles switched files.
		ProfilePrefs.loadAll();

		Logger.debugIndented(-1, "Upgrader:doInBackground:end");

		return ret;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return runUpgrade();
	}

	// invoked on UI thread:
	@Override
	protected final void onPostExecute(Object observerUpdate) {
		// The runUpgrade Boolean decides whether the listener reports success or shows the error
		// message.
		final Boolean result = (Boolean) observerUpdate;
		super.onPostExecute(result);
		Logger.debug("onPostExecute() " + result);
		if (result) {
			listener.onUpgradeSuccess();
		}
		else {
			listener.showError("Something went wrong during the update process, the application will stop.");
		}
	}

	@Override
	protected final void onProgressUpdate(Object[] observerUpdate) {
		// Each publishProgress call passes one stage name, read from the first element.
		final String feedback = (String) observerUpdate[0];
		super.onProgressUpdate(feedback);
		listener.showProgress(feedback);
	}

}
