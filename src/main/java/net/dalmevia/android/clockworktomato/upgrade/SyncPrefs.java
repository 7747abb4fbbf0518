package net.dalmevia.android.clockworktomato.upgrade;

import android.content.Context;

/**
 * Reads values kept in the separate "localtasklistsync" preferences file.
 */
public final class SyncPrefs {
	/**
	 * A missing key yields 0.
	 */
	public static long getSyncTime(Context context, String key) {
		return context.getSharedPreferences("localtasklistsync", Context.MODE_PRIVATE).getLong(key, 0);
	}
}
