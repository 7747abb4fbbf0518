/*
 * Finds or creates the two chime notification sounds and stores resolved profile sound paths.
 * checkNotificationSound looks up a title through MediaPathHelper and saves a found path to
 * GlobalSettings at once. A missing file is copied from a bundled raw resource when external
 * storage is allowed, then queued on the scan chain so MediaScanListener can store its URI later.
 * resolveProfileSound commits to the current profile preferences, so the right profile must be
 * selected first.
 */
package net.dalmevia.android.clockworktomato.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.JinyuMeng.pomonow.R;

import java.io.File;

import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.clockworktomato.profiles.PrefString;
import net.dalmevia.android.clockworktomato.profiles.ProfilePrefs;
import net.dalmevia.android.libs.logging.Logger;
import net.dalmevia.android.utils.MediaPathHelper;
import net.dalmevia.android.utils.MediaScanChain;

public final class SoundFiles {
	
	static boolean scanInProgress = false;
	
	public static String getNotificationDirectory () {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/media/audio/notifications";
	}
		
	/**
	 * Resolves the configured sound path and stores the resolved title and path in the current profile.
	 * A path whose title cannot be found is cleared.
	 */
	public static void resolveProfileSound(Context context, PrefString sound, boolean allowExternalMediaStorage) {
		String path = sound.resolve(context);
		
		String resolvedTitle = "";
		// An empty path skips the title lookup and saves both fields empty.
		if (path.length() > 0) {
			resolvedTitle = MediaPathHelper.getTitleFromPath(context, path, allowExternalMediaStorage);
			// A path with no title counts as missing and is cleared.
			if (resolvedTitle.length() == 0) {
				path = "";
			}
		}
		// resolvedPath receives the title, not a path.
		sound.resolvedPath = resolvedTitle;
		sound.value = path;
		
		SharedPreferences prefs = ProfilePrefs.getCurrentPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		sound.save(editor);
		ProfilePrefs.commitEditor(editor);
	}

	static void checkNotificationSound(Context context, MediaScanChain scanChain, String notificationName, boolean allowExternalMediaStorage) {
		Logger.debugIndented(+1, "checkNewSoundFileAndMedia (extern:%b) %s", allowExternalMediaStorage, notificationName);
		String path = MediaPathHelper.getAudioPath(context, notificationName, allowExternalMediaStorage);
		final boolean isPreEnd = notificationName.equals("CwT PreEnd Chime"); 
		// An empty path means no media entry carries this title.
		if (path.length() == 0) {
			boolean created;
			if (allowExternalMediaStorage) {
				//Create the file if allowed and it does not exist
				path = getNotificationDirectory()+"/"+notificationName+".ogg";
	
				final File notificationFile = new File(path);
				boolean existed = notificationFile.exists();
	
				if (!existed) {
					Logger.debug("Must create sound file in %s", path);
					final int id = isPreEnd ? R.raw.pre_end_alert : R.raw.chime;
					path = MediaPathHelper.saveRawResource(context, id, path);
					// An empty returned path counts as failure, leaving the sound neither queued
					// nor saved.
					created = path.length() > 0;
				}
				else {
					// An existing file counts as created, so it is queued for scanning though
					// nothing was written.
					created = existed;
				}
	
				Logger.debug("sound file exists, before:%b, after:%b", existed, created);
			}
			else {
				Logger.debug("The sound '%s' does not exist and we cannot create its file", notificationName);
				created = false;
			}
	
			if (created) {
				// Queue the file for the media scanner: path, no mime type, title
				Logger.debug("Adding media to scan: %s", path);
				Logger.debug("MSCR::addMediaToScan() mediaPath:%s", path);
				// The name added last is the value MediaScanListener compares its title against.
				scanChain.mediaQueue.add(path);
				scanChain.mediaQueue.add(null);
				scanChain.mediaQueue.add(notificationName);
			}
		}
		else {
			Logger.debug("Path found (%s) for title (%s)", path, notificationName);
			// A found path is stored right away, so this title needs no scan.
			if (notificationName.equals("CwT PreEnd Chime")) {
				GlobalSettings.setPreEndSoundPath(path);
			}
			if (notificationName.equals("CwT Chime")) {
				GlobalSettings.setEndSoundPath(path);
			}
		}
		Logger.unindent();
	}
}
