/*
 * Follows a first run with storage granted: StartActivity runs the upgrade, opens MotherActivity
 * and finishes. It then walks the main screen's pages with the bottom bar and Back. nextStarted is
 * shared with PurchaseTest; it drives the main looper while the upgrade runs on another thread,
 * until the activity has started something.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.JinyuMeng.pomonow.R;

import java.time.Duration;

import net.dalmevia.android.clockworktomato.NewProcess;
import net.dalmevia.android.clockworktomato.upgrade.UpgradeTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 1: the first run goes from StartActivity through the upgrade to the main screen's clock
 * page; the bottom bar and Back move between the clock and the log pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartActivityTest {

    private static void idle() {
        // Advances the looper clock by half a second, long enough for page changes and posted
        // tasks to settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Runs the main looper, while the upgrade works in the background, until the activity starts another (null after 10 s). */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent next = null;
        // Runs at most 200 rounds of 50 ms each. The sleep gives the background upgrade real time,
        // and each idle runs the main-looper work it posted.
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(50);
        }
        return next;
    }

    @Test
    public void firstRunReachesTheClockPageAndBarAndBackWalkThePages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewProcess.notificationSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        // Before the upgrade, a path refresh is still pending; after it, none is.
        assertTrue(UpgradeTask.needsPathRefresh());

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = nextStarted(start);
        assertNotNull("the upgrade ends by opening the main screen", next);
        assertEquals(MotherActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        assertFalse(UpgradeTask.needsPathRefresh());

        MotherActivity mother = Robolectric.buildActivity(MotherActivity.class, next).setup().get();
        idle();
        // The clock page reports log type 3.
        assertEquals(3, mother.pageChangeListener.getEffectiveLogType());
        assertNotNull(mother.clockScreen);

        // swipe to the log pages, then the day button, Back, and the clock button
        mother.pager.setCurrentItem(mother.pagerAdapter.pageCount - 2, false);
        // The page two before the last is a log page, which reports type 1.
        idle();
        assertEquals(1, mother.pageChangeListener.getEffectiveLogType());
        mother.findViewById(R.id.btn_logs_day).performClick();
        idle();
        // The day button switches the log view to type 0.
        assertEquals(0, mother.pageChangeListener.getEffectiveLogType());
        mother.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        // Back leaves the day view for type 1 and stays on the same pager page.
        assertEquals(1, mother.pageChangeListener.getEffectiveLogType());
        assertEquals(mother.pagerAdapter.pageCount - 2, mother.pager.getCurrentItem());
        mother.findViewById(R.id.btn_clockscreen).performClick();
        idle();
        // The clock button returns to type 3.
        assertEquals(3, mother.pageChangeListener.getEffectiveLogType());

        // Back on the clock page with nothing stacked closes the main screen
        mother.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // With nothing stacked, Back on the clock page finishes the main screen.
        assertTrue(mother.isFinishing());
    }
}
