/*
 * Handles media scan chain callbacks. A scanned file whose title matches one of the two chime
 * names has its content URI saved as the pre-end or end sound path. The end of the chain clears
 * SoundFiles.scanInProgress.
 */
package net.dalmevia.android.clockworktomato.upgrade;

import android.net.Uri;

import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.libs.logging.Logger;
import net.dalmevia.android.utils.ScanChainListener;

final class MediaScanListener implements ScanChainListener {

	@Override
	public final void onFileScanned(String title, String mediaPath, Uri uri) {
		Logger.debug("(MSCR)::onScanComplete() path:%s uriPath:%s uriString:%s param:%s ", mediaPath, uri.getPath(), uri.toString(), title);
		if (title.equals("CwT PreEnd Chime")) {
			Logger.debug("saving preEnd sound path %s ", uri.toString());
			GlobalSettings.setPreEndSoundPath(uri.toString());
		}
		if (title.equals("CwT Chime")) {
			Logger.debug("saving end sound path %s ", uri.toString());
			GlobalSettings.setEndSoundPath(uri.toString());
		}
	}

	@Override
	public final void onChainComplete() {
		Logger.debug("(MSCR)::onScanFinished()");
		// UpgradeTask also calls this directly when nothing was queued.
		SoundFiles.scanInProgress = false;
	}

}
