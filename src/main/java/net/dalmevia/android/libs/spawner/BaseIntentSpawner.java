/*
 * A subclass supplies its tag through getTag, and each broadcast is checked against it. When it
 * matches, the carried intent URI is parsed and started as an activity in a new task.
 */
package net.dalmevia.android.libs.spawner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.net.URISyntaxException;

import net.dalmevia.android.libs.logging.Logger;

/**
 * Receives the relay broadcast that the watch companion app sends when a notification action is
 * pressed on the watch, and starts the intent that the action carried (its intent URI, as sent in
 * the notification's data item). Only messages for this spawner's tag are handled.
 */
public abstract class BaseIntentSpawner extends BroadcastReceiver {

	/** The data item key prefix whose actions this spawner starts. */
	public static final String EXTRA_TAG = "EXTRA_TAG";
	/** The intent URI of the pressed action (Intent.URI_INTENT_SCHEME). */
	public static final String EXTRA_INTENT_URI = "EXTRA_INTENT_URI";

	/**
	 * Must not return null, since onReceive calls equals on it.
	 */
	public abstract String getTag();

	@Override
	public void onReceive(Context context, Intent message) {
		String tag = message.getStringExtra(EXTRA_TAG);
		String uri = message.getStringExtra(EXTRA_INTENT_URI);
		Logger.debug("Relay message tag:%s uri:%s", tag, uri);
		// A missing tag fails the equals test, so messages without one are ignored too.
		if (!getTag().equals(tag) || uri == null) {
			return;
		}
		try {
			Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
			// The receiver's context is not an activity, so starting an activity from it needs
			// NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (URISyntaxException e) {
			Logger.infoException(e, "Relay message with a bad intent URI");
		}
	}
}
