/*
 * Reflection helpers that reset static state of app classes between Robolectric tests, which share
 * one JVM. forget and set write static fields directly, loadConfiguration clears AppData's cached
 * objects and reloads them from the test application, and notificationSound writes the device's
 * default notification sound setting.
 */
package net.dalmevia.android.clockworktomato;

import android.app.Application;
import android.media.RingtoneManager;
import android.net.Uri;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/**
 * A new test is a new process: the tests share the app's static state, so each forgets what a
 * restart would forget before it runs.
 */
public final class NewProcess {

	private NewProcess() {
	}

	/** AppData forgets its timer engine, preferences and loaded settings, then loads them anew. */
	public static Application loadConfiguration() throws Exception {
		forget(AppData.class, "timerEngine", "preferences");
		AppData.configLoaded = false;
		Application app = RuntimeEnvironment.getApplication();
		AppData.loadConfiguration(app);
		return app;
	}

	/** Sets these static fields of owner to null (false for a boolean). */
	public static void forget(Class<?> owner, String... names) throws Exception {
		for (String name : names) {
			// getDeclaredField throws NoSuchFieldException for a misspelt or inherited name; the
			// field is looked up here only for its type, because a primitive boolean cannot be set
			// to null.
			Field f = owner.getDeclaredField(name);
			set(owner, name, f.getType() == boolean.class ? Boolean.FALSE : null);
		}
	}

	/** Sets a static field of owner, private or not; returns the value it held. */
	public static Object set(Class<?> owner, String name, Object value) throws Exception {
		Field f = owner.getDeclaredField(name);
		// setAccessible reaches private fields, but a static final field still cannot be set this
		// way.
		f.setAccessible(true);
		// null as the target because the field is static.
		Object old = f.get(null);
		f.set(null, value);
		return old;
	}

	/** The device's default notification sound, as a phone has one: unset timer sounds fall back to it. */
	public static void notificationSound(Uri sound) {
		RingtoneManager.setActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(),
				RingtoneManager.TYPE_NOTIFICATION, sound);
	}
}
