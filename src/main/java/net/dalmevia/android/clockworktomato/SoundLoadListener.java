/*
 * Runs the service's play runnable as soon as SoundPool reports that loading is done; that
 * runnable retries itself if play fails.
 */
package net.dalmevia.android.clockworktomato;

import android.media.SoundPool;

final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
	final PlayerService service;

	SoundLoadListener(PlayerService service) {
		this.service = service;
	}

	@Override
	public final void onLoadComplete(SoundPool soundPool, int soundId, int status) {
		service.playRunnable.run();
	}
}
