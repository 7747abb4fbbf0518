package net.dalmevia.android.clockworktomato;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import net.dalmevia.android.clockworktomato.profiles.BooleanSetting;
import net.dalmevia.android.libs.logging.Logger;

/**
 * A simple SoundPool / MediaPlayer helper
 * <p>
 * When SoundPool.play is called from the onLoadComplete() listener and the
 * sound is not ready yet, it is retried a bit later.
 * 
 * Runs as a foreground service to survive process cleanup.
 */
public class PlayerService extends Service {
	// Parameters
	private int soundResId;
	float volume;
	boolean looping;

	// should use soundPool instead of MediaPlayer ?
	private boolean useSoundPool = true;

	// this is somehow an asynchronous player
	SoundPool soundPool = null;
	/**
	 * Zero means no sound loaded or no stream playing, and onDestroy checks for both.
	 */
	int loadedSoundId;
	int streamId;  

	// alternate sound player
	private MediaPlayer mediaPlayer = null;


	/**
	 * A null intent skips playback entirely. START_REDELIVER_INTENT makes the system restart the
	 * service with the last intent if it is killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug("onStartCommand");

		if (intent != null) {
			useSoundPool = !BooleanSetting.mAlternateSoundPlayer.value;

			// on start (fetch intent parameters)
			soundResId = intent.getIntExtra("EXTRA_SOUNDID", 0);
			volume =  intent.getFloatExtra("EXTRA_VOLUME", 0);
			looping = intent.getBooleanExtra("EXTRA_LOOP", false);

			// gets the mute flags for the notification
			boolean muteSound = intent.getBooleanExtra("EXTRA_NOTIFMUTESOUND", false);
			boolean muteVibrator =  intent.getBooleanExtra("EXTRA_NOTIFMUTEVIBER", false);

			Logger.debugIndented(1, "Player service in foreground");
			startForeground(17, AppData.getTimerEngine().buildNotification(
					muteSound, muteVibrator).build());
			Logger.unindent();

			// plays the sound
			if (useSoundPool) {
				Logger.debug("play sound (soundpool)");
				
				// The local is built first and then copied into the field, which onDestroy and the
				// runnables use.
				SoundPool soundPool;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
					AudioAttributes audioAttrib =  new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_MEDIA)
					.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
					.setLegacyStreamType(AudioManager.STREAM_MUSIC).build();

					soundPool = new SoundPool.Builder()
					.setAudioAttributes(audioAttrib).setMaxStreams(1).build();
					
				}else {
				    soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
				}
				// free previously allocated pool, and its pending play retry
				if (this.soundPool != null) {
					handler.removeCallbacks(playRunnable);
					this.soundPool.release();
				}
				this.soundPool = soundPool;

				// The listener is set before load so the completion is never missed. Playback
				// starts from the listener, not here.
				this.soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
				this.loadedSoundId = this.soundPool.load(PlayerService.this, soundResId, 1);
			} else {
				Logger.debugIndented(1, "play sound (mediaplayer)");

				// free previously allocated player
				if (mediaPlayer != null) {
					// A previous player is reset and released before a new one replaces it.
					Logger.debug("MediaPlayer exists, ask for reset");
					mediaPlayer.reset();
					mediaPlayer.release();
				}

				// creates player
				Logger.debug("Sound volume: "+volume);
				mediaPlayer = MediaPlayer.create(PlayerService.this, soundResId);
				mediaPlayer.setVolume(volume, volume);
				mediaPlayer.setLooping(looping);
				// A looping player never completes, so only one-shot playback stops itself.
				// Looping playback stops in onDestroy.
				if (looping == false)
					mediaPlayer.setOnCompletionListener(new PlayCompletionListener(this));

				// configure hardware locks
				mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);

				// play !
				mediaPlayer.start();
				Logger.unindent();
			} 
		}

		// keep service running 
		return Service.START_REDELIVER_INTENT;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	final Handler handler = new Handler();
	final Runnable playRunnable = new DelayedPlayRunnable(this); 

	@Override
	public void onDestroy() {
		if (useSoundPool) {
			Logger.debug("stop sound (soundpool)");

			// guard this
			try { handler.removeCallbacks(playRunnable); } catch (Exception e) {}

			// The pending retry was removed above, so it cannot play on a released pool.
			if (soundPool != null) {
				if (streamId != 0)
					soundPool.stop(streamId);
				if (loadedSoundId != 0)
					soundPool.unload(loadedSoundId);
				soundPool.release();
				soundPool = null;
			}

			stopForeground(true);
		} else {
			stopMediaPlayer();
		}
	}

	/**
	 * Also called on completion. The field is nulled, so a later call only leaves the foreground.
	 */
	final void stopMediaPlayer()
	{
		Logger.debug("stop sound (mediaplayer)");
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		stopForeground(true);
	}
}
