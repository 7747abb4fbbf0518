/*
 * Plays the service's loaded sound once, or repeated 9999 more times when looping is set.
 */
package net.dalmevia.android.clockworktomato;

import net.dalmevia.android.libs.logging.Logger;

final class DelayedPlayRunnable implements Runnable {
	final PlayerService service;

	DelayedPlayRunnable(PlayerService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		service.streamId = service.soundPool.play(
				service.loadedSoundId, service.volume, service.volume, 65535, 
				service.looping ? 9999 : 0, 1.0f);
		Logger.debug("play streamID: " + service.streamId);

		// SoundPool.play returns 0 on failure, so this same runnable retries after 250 ms.
		if (service.streamId == 0)
			// not ready yet, retry a bit later
			service.handler.postDelayed(this, 250);
	}
}
