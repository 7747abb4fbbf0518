/*
 * Callers fill the public fields or use the setters, then build() reads everything once into a
 * Notification, so later field changes need a new build. Icons are kept both as resource ids for
 * the phone and as entry names for the plain-field copy. Only activity intents become
 * PendingIntents on the phone; relayed or absent ones add no content action or button.
 */
package net.dalmevia.android.libs.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.net.URISyntaxException;

import net.dalmevia.android.libs.intents.IntentUriHelper;

/**
 * A notification description: plain fields that can be sent as they are to a watch, and built
 * here into an android.app.Notification through the support library's NotificationCompat.
 * <p>
 * Intents are kept as URI strings (Intent.toUri) with a type: INTENT_ACTIVITY starts an activity,
 * INTENT_RELAY is an action the watch sends back through relayBroadcastMessage, -1 is none.
 * A sound type or vibration type or LED type of -1 means none.
 */
public class CompatNotification {

	public static final int INTENT_NONE = -1;
	public static final int INTENT_ACTIVITY = 0;
	public static final int INTENT_RELAY = 3;

	public final Context context;

	// flags
	public boolean localOnly = false;
	public boolean muteSound = false;
	public boolean muteVibration = false;
	public boolean ongoing = false;
	public boolean groupSummary = false;
	public boolean autoCancel = false;
	public boolean onlyAlertOnce = false;
	public boolean silentUpdate = false;

	// texts
	public String category = null;
	public String ticker = null;
	public String title = null;
	public String text = null;
	public String groupKey = null;
	public int priority = 0;

	// look
	private int smallIcon = 0;
	public String smallIconResName = null;
	public int smallIconLevel = 0;
	public int colorAccent = 0;
	public int backgroundColor = -1;
	public int foregroundColor = -1;

	// alerts
	public int soundType = -1;
	public int soundStreamType = Notification.STREAM_DEFAULT;
	public String soundUriPath = "";
	public int vibeType = -1;
	public int ledType = -1;
	public int ledColor = 0;
	public int ledOnMillis = 0;
	public int ledOffMillis = 0;

	// intents
	public String relayBroadcastMessage = null;
	public int contentIntentType = INTENT_NONE;
	public int contentIntentRequestCode = 0;
	public String contentIntentUri = null;

	// actions 1 to 3
	private final int[] actIcon = new int[4];
	public String act1Text, act2Text, act3Text;
	public String act1IconName, act2IconName, act3IconName;
	public int act1IntentType = INTENT_NONE, act2IntentType = INTENT_NONE, act3IntentType = INTENT_NONE;
	public int act1IntentRequestCode, act2IntentRequestCode, act3IntentRequestCode;
	public String act1IntentUri, act2IntentUri, act3IntentUri;

	public CompatNotification(Context context) {
		this.context = context;
	}

	/** Small icon (a level-list drawable may show the level, e.g. a count badge). */
	public final void setSmallIcon(int res, int level) {
		smallIcon = res;
		// The entry name is the bare resource name, without package or type; an unknown id throws
		// Resources.NotFoundException.
		smallIconResName = context.getResources().getResourceEntryName(res);
		smallIconLevel = level;
	}

	/** Sound: type -1 for none, the sound's URI and the audio stream to play it on. */
	public final void setSound(int type, String uri, int stream) {
		soundType = type;
		soundUriPath = uri;
		soundStreamType = stream;
	}

	/** Action button index (1 to 3): its label, icon, the request code of its activity intent. */
	public final void setAction(int index, String text, int icon, int code, Intent intent) {
		String iconName = context.getResources().getResourceEntryName(icon);
		// The intent is converted here, so changing it after this call changes nothing stored.
		String uri = IntentUriHelper.toUriString(intent);
		actIcon[index] = icon;
		// The index must be 1 to 3, matching the slots of actIcon.
		switch (index) {
		case 1:
			act1Text = text; act1IconName = iconName; act1IntentType = INTENT_ACTIVITY;
			act1IntentRequestCode = code; act1IntentUri = uri;
			break;
		case 2:
			act2Text = text; act2IconName = iconName; act2IntentType = INTENT_ACTIVITY;
			act2IntentRequestCode = code; act2IntentUri = uri;
			break;
		case 3:
			act3Text = text; act3IconName = iconName; act3IntentType = INTENT_ACTIVITY;
			act3IntentRequestCode = code; act3IntentUri = uri;
			break;
		}
	}

	/** Makes action index (1 to 3) one that the watch sends back as relayBroadcastMessage. */
	public final void relayAction(int index) {
		// Only the intent type changes, so call this after setAction, which always resets the type
		// to INTENT_ACTIVITY.
		switch (index) {
		case 1: act1IntentType = INTENT_RELAY; break;
		case 2: act2IntentType = INTENT_RELAY; break;
		case 3: act3IntentType = INTENT_RELAY; break;
		}
	}

	/** Builds the phone notification. */
	public final Notification build() {
		NotificationCompat.Builder b = new NotificationCompat.Builder(context);
		b.setSmallIcon(smallIcon, smallIconLevel);
		b.setContentTitle(title);
		b.setContentText(text);
		b.setTicker(ticker);
		b.setCategory(category);
		b.setPriority(priority);
		b.setOngoing(ongoing);
		b.setAutoCancel(autoCancel);
		b.setLocalOnly(localOnly);
		// A silent update also alerts only once, so refreshing a shown notification makes no new
		// sound or vibration.
		b.setOnlyAlertOnce(onlyAlertOnce || silentUpdate);
		b.setGroup(groupKey);
		b.setGroupSummary(groupSummary);
		// 0 counts as no accent colour.
		if (colorAccent != 0)
			b.setColor(colorAccent);

		// Sound needs a type other than -1, no mute, and a non-empty URI.
		if (!muteSound && soundType != -1 && soundUriPath != null && soundUriPath.length() > 0)
			b.setSound(Uri.parse(soundUriPath), soundStreamType);
		// The system default pattern is used; the vibe type value only switches it on.
		if (!muteVibration && vibeType != -1)
			b.setDefaults(Notification.DEFAULT_VIBRATE);
		if (ledType != -1)
			b.setLights(ledColor, ledOnMillis, ledOffMillis);

		// A null result, meaning no intent, a relay or an unreadable URI, leaves the notification
		// without a tap action.
		PendingIntent content = pendingIntent(contentIntentType, contentIntentRequestCode, contentIntentUri);
		if (content != null)
			b.setContentIntent(content);

		// Buttons keep the order 1, 2, 3; a skipped action leaves no gap.
		addAction(b, 1, act1Text, act1IntentType, act1IntentRequestCode, act1IntentUri);
		addAction(b, 2, act2Text, act2IntentType, act2IntentRequestCode, act2IntentUri);
		addAction(b, 3, act3Text, act3IntentType, act3IntentRequestCode, act3IntentUri);
		return b.build();
	}

	private void addAction(NotificationCompat.Builder b, int index, String text, int type, int code, String uri) {
		PendingIntent pi = pendingIntent(type, code, uri);
		// A button needs both a label and an activity intent.
		if (text != null && pi != null)
			b.addAction(actIcon[index], text, pi);
	}

	private PendingIntent pendingIntent(int type, int code, String uri) {
		if (type != INTENT_ACTIVITY || uri == null)
			return null;
		try {
			Intent i = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
			// PendingIntents that match by intent and request code are one object, and
			// FLAG_UPDATE_CURRENT swaps in the newest extras. Actions that differ only in extras
			// therefore need distinct request codes.
			return PendingIntent.getActivity(context, code, i, PendingIntent.FLAG_UPDATE_CURRENT);
		} catch (URISyntaxException e) {
			// A malformed URI silently drops the action.
			return null;
		}
	}
}
