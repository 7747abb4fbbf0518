/*
 * Robolectric tests of the TomatoWidget provider through a shadow AppWidgetManager. One test adds
 * a widget, checks that its clock is drawn and drives the timer with the widget's Start, Skip and
 * Stop buttons. The other lets the looper clock run for minutes and counts CLOCKWORK_WIDGET_UPDATE
 * broadcasts before and after the widget is removed. Every click or broadcast is followed by idle
 * or idleFor, because work queued on the main looper runs only then.
 */
package net.dalmevia.android.clockworktomato.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.JinyuMeng.pomonow.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.NewProcess;
import net.dalmevia.android.clockworktomato.RunningState;
import net.dalmevia.android.clockworktomato.TimerType;
import net.dalmevia.android.clockworktomato.listeners.ScreenOnReceiver.ScreenOnService;
import net.dalmevia.android.clockworktomato.profiles.BooleanSetting;
import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Job 17: the home-screen widget. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TomatoWidgetTest {

	private Application app;
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() throws Exception {
		// These statics outlive a test in the same JVM, so they are reset first; otherwise a
		// receiver or screen-on flag left by an earlier test would carry over into this one.
		NewProcess.forget(TomatoWidget.class, "widgetList");
		ScreenOnService.receiver = null;
		ScreenOnService.screenOn = false;
		app = NewProcess.loadConfiguration();
		BooleanSetting.mWidgetShowControls.value = true;
		widgets = shadowOf(AppWidgetManager.getInstance(app));
	}

	private void idle() {
		// Runs every task already due on the main looper without moving its clock; the per-minute
		// refreshes need idleFor instead.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Counts only the refresh broadcasts sent since the last clearBroadcastIntents, so callers
	 * clear first to measure a window of time.
	 */
	private int updatesSent() {
		int n = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("CLOCKWORK_WIDGET_UPDATE".equals(i.getAction())) n++;
		}
		return n;
	}

	@Test
	public void addedWidgetShowsTheClockAndItsStartButtonStartsTheTimer() {
		int id = widgets.createWidget(TomatoWidget.class, R.layout.widget);
		View view = widgets.getViewFor(id);
		ImageView clock = view.findViewById(R.id.widgetBackground);
		assertTrue(clock.getDrawable() instanceof BitmapDrawable);
		Bitmap face = ((BitmapDrawable) clock.getDrawable()).getBitmap();
		// Native graphics mode, set on the class, makes drawing produce real pixels, so a centre
		// pixel that is not fully transparent shows the face was painted.
		assertTrue("the clock is drawn", Color.alpha(face.getPixel(face.getWidth() / 2, face.getHeight() / 2)) > 0);
		assertEquals(View.VISIBLE, view.findViewById(R.id.wbStart).getVisibility());
		assertEquals(View.INVISIBLE, view.findViewById(R.id.wbStop).getVisibility());

		view.findViewById(R.id.wbStart).performClick();
		idle();

		assertEquals(RunningState.RUNNING, AppData.runningState);
		view = widgets.getViewFor(id);
		assertEquals(View.INVISIBLE, view.findViewById(R.id.wbStart).getVisibility());
		assertEquals(View.VISIBLE, view.findViewById(R.id.wbStop).getVisibility());

		// Skip goes on to the break, Stop ends the session, and the widget shows Start again
		view.findViewById(R.id.wbSkip).performClick();
		idle();
		assertEquals(TimerType.BREAK, AppData.currentType);
		widgets.getViewFor(id).findViewById(R.id.wbStop).performClick();
		idle();
		assertEquals(RunningState.STOPPED, AppData.runningState);
		assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.wbStart).getVisibility());
	}

	@Test
	public void removingTheLastWidgetStopsItsRefreshes() throws Exception {
		int id = widgets.createWidget(TomatoWidget.class, R.layout.widget);
		// the screen turns on: the service that the widget started hears it
		Robolectric.buildService(ScreenOnService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		// On screen-on the service asks for a start with TRIGGER set. Robolectric only records
		// started services, so that start is run by hand on the next line.
		Intent trigger = shadowOf(app).getNextStartedService();
		assertTrue(trigger.getBooleanExtra("TRIGGER", false));
		Robolectric.buildService(ScreenOnService.class, trigger).create().startCommand(0, 2);
		shadowOf(app).clearBroadcastIntents();
		// idleFor advances the clock by two minutes and runs each refresh that falls due on the
		// way; at one refresh a minute that gives at least two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertTrue("refreshed each minute", updatesSent() >= 2);

		// the launcher removes the widget: the widget manager forgets it and tells the provider
		Field infos = ShadowAppWidgetManager.class.getDeclaredField("widgetInfos");
		// Editing the shadow's private widgetInfos map by reflection makes the manager stop
		// listing the id, as it would after a launcher removal.
		infos.setAccessible(true);
		((Map<?, ?>) infos.get(widgets)).remove(id);
		ComponentName provider = new ComponentName(app, TomatoWidget.class);
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(provider)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(provider));
		// This minute lets both broadcasts be handled and any refresh already due go out; clearing
		// afterwards keeps those refreshes out of the count.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		shadowOf(app).clearBroadcastIntents();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));

		assertFalse(GlobalSettings.isUpdateWidget());
		assertEquals(0, updatesSent());
	}
}
