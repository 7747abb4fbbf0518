package net.dalmevia.android.clockworktomato.upgrade;

import android.content.Context;

/**
 * Reads values kept in the separate "localtasklistsync" preferences file.
 */
public final class SyncPrefs {
	/**
	 * keyPostfix is used as the full key; a missing key yields 0.
	 */
	public static long getSyncTime(Context context, String keyPostfix) {
		return context.getSharedPreferences("localtasklistsync", Context.MODE_PRIVATE).getLong(keyPostfix, 0);
	}
}
