/*
 * Checks that timer state reaches a watch through LocalDataLayer, a static map of data items keyed
 * by path that the tests read directly. It also checks that, once the companion package is
 * installed, state changes go to its relay service as JSON, and that the relay's broadcast starts
 * Skip. setUp empties the static map through reflection so items from earlier tests cannot satisfy
 * a check. sent() polls because items are put by the thread that drains the client's queue, not by
 * the caller.
 */
package net.dalmevia.android.clockworktomato.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.LocalDataLayer;

import java.lang.reflect.Field;
import java.util.Map;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.NewProcess;
import net.dalmevia.android.clockworktomato.RunningState;
import net.dalmevia.android.clockworktomato.TimerType;
import net.dalmevia.android.clockworktomato.shortcuts.Skip;
import net.dalmevia.android.libs.notification.CompatNotification;
import net.dalmevia.android.libs.spawner.BaseIntentSpawner;
import net.dalmevia.android.libs.wearsync.WearSyncClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 18: watch sync through the stand-in data layer and the relay app. */
@RunWith(RobolectricTestRunner.class)
public class WatchSyncTest {

	/**
	 * Paths under which the notification create and cancel data maps are put.
	 */
	private static final String CREATE = "/CWT_NOTIFICATION/CREATE_NOTIFICATION";
	private static final String CANCEL = "/CWT_NOTIFICATION/CANCEL_NOTIFICATION";

	private Application app;

	@Before
	public void setUp() throws Exception {
		// items is a private static field, so reflection is the way to clear it between tests.
		Field items = LocalDataLayer.class.getDeclaredField("items");
		items.setAccessible(true);
		((Map<?, ?>) items.get(null)).clear();
		// The returned application is used to build clients, install packages and read started
		// services and activities.
		app = NewProcess.loadConfiguration();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The data map put under path, waiting for the thread that drains the queue. */
	private static DataMap sent(String path) throws InterruptedException {
		// Up to 100 tries 50 ms apart, about five seconds; gives null if nothing arrives.
		for (int i = 0; i < 100 && LocalDataLayer.getDataMap(path) == null; i++) Thread.sleep(50);
		return LocalDataLayer.getDataMap(path);
	}

	@Test
	public void startingPutsTheNotificationItemAndStoppingTheCancelOne() throws Exception {
		AppData.getTimerEngine().startTimer(true);
		idle();
		DataMap created = sent(CREATE);
		assertNotNull(created);
		assertEquals(Integer.valueOf(18), created.<Integer>get("KEY_INT_NOTIF_ID"));
		assertEquals(Integer.valueOf(CompatNotification.INTENT_RELAY), created.<Integer>get("KEY_INT_ACT1_INTENT_TYPE"));
		// Nothing has been cancelled yet, so the cancel path has no item before stop.
		assertNull(LocalDataLayer.getDataMap(CANCEL));

		AppData.getTimerEngine().stopTimer(true);
		idle();
		// The cancel item carries the same notification id as the create item.
		assertEquals(Integer.valueOf(18), sent(CANCEL).<Integer>get("KEY_INT_NOTIF_ID"));
	}

	@Test
	public void itemsQueuedBeforeTheConnectionAreSentWithoutHoldingUpTheCaller() throws Exception {
		WearSyncClient client = new WearSyncClient(app, "TEST");
		// enqueue returns at once for each of the 40 items; sending happens later on the draining
		// thread.
		for (int i = 0; i < 40; i++) client.enqueue("ITEM" + i, new DataMap());
		idle();   // connected: the queue drains, 25 ms between items
		int sentAtOnce = 0;
		// The client's tag prefixes each path, so item 0 appears at "/TEST/ITEM0".
		for (int i = 0; i < 40; i++) if (LocalDataLayer.getDataMap("/TEST/ITEM" + i) != null) sentAtOnce++;
		// At 25 ms between items, 40 items need at least 39 × 25 = 975 ms, so they cannot all be
		// present right after idle.
		assertTrue(sentAtOnce < 40);
		for (int i = 0; i < 40; i++) assertNotNull(sent("/TEST/ITEM" + i));
	}

	@Test
	public void withTheCompanionAppAStateChangeSendsItsJson() throws Exception {
		PackageInfo companion = new PackageInfo();
		companion.packageName = "net.dalmevia.android.cwtwear";
		// Registering a PackageInfo with the companion package name makes the package manager
		// report it installed.
		shadowOf(app.getPackageManager()).installPackage(companion);

		AppData.getTimerEngine().startTimer(true);
		idle();

		Intent sent = null;
		// Drains every started service and keeps the last one with action "fullconfig".
		for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
			if ("fullconfig".equals(i.getAction())) sent = i;
		}
		assertNotNull(sent);
		assertEquals("net.dalmevia.android.cwtwear.CwtRelayService", sent.getComponent().getClassName());
		// EXTRA_CONTENT holds JSON whose "map" object mirrors the data map keys, running state
		// included.
		JSONObject json = new JSONObject(sent.getStringExtra("EXTRA_CONTENT")).getJSONObject("map");
		assertEquals(RunningState.RUNNING.value, json.getInt("KEY_INT_RUNNINGSTATE"));
	}

	@Test
	public void theRelayBroadcastForSkipSkipsTheTimer() throws Exception {
		AppData.getTimerEngine().startTimer(true);
		idle();
		// The URI string carried by the notification's first action, which the relay passes back
		// unchanged.
		String skipUri = sent(CREATE).get("KEY_STR_ACT1_INTENT_URI");

		// the companion app relays the watch's button press
		app.sendBroadcast(new Intent("net.dalmevia.android.cwt.RELAY_BROADCAST_MESSAGE")
				.putExtra(BaseIntentSpawner.EXTRA_TAG, "CWT_NOTIFICATION")
				.putExtra(BaseIntentSpawner.EXTRA_INTENT_URI, skipUri));
		idle();
		// Robolectric only records started activities, so the test builds the Skip activity from
		// the recorded intent itself.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Skip.class.getName(), started.getComponent().getClassName());
		Robolectric.buildActivity(Skip.class, started).setup();
		idle();

		// After the skip, the timer is a BREAK that is already running.
		assertEquals(TimerType.BREAK, AppData.currentType);
		assertEquals(RunningState.RUNNING, AppData.runningState);
	}
}
