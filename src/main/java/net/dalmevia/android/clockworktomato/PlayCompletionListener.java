/*
 * Releases the service's MediaPlayer and leaves the foreground when a non-looping sound finishes,
 * by calling stopMediaPlayer on completion.
 */
package net.dalmevia.android.clockworktomato;

import android.media.MediaPlayer;

final class PlayCompletionListener implements MediaPlayer.OnCompletionListener {
	final PlayerService service;

	PlayCompletionListener(PlayerService service) {
		this.service = service;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		service.stopMediaPlayer();
	}
}
