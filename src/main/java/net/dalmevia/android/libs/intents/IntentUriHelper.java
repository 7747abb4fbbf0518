/*
 * Fixes the URI scheme, so every stored intent string parses back with URI_INTENT_SCHEME.
 */
package net.dalmevia.android.libs.intents;

import android.content.Intent;

/**
 * Turns an Intent into a URI string that Intent.parseUri reads back.
 */
public final class IntentUriHelper {

	public static String toUriString(Intent intent) {
		return intent.toUri(Intent.URI_INTENT_SCHEME);
	}
}
