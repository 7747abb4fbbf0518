/*
 * Presses each launcher shortcut activity in turn and checks the timer state left in AppData; each
 * press builds the activity through its full lifecycle and idles the main looper. The order
 * matters: Skip acts on the pomodoro Start left running, and Abort on the break Skip left running.
 */
package net.dalmevia.android.clockworktomato.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.NewProcess;
import net.dalmevia.android.clockworktomato.RunningState;
import net.dalmevia.android.clockworktomato.TimerType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Start, Skip and Abort launcher shortcuts (jobs 2-4): they act on the timer and finish.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsTest {

    @Before
    public void newProcess() throws Exception {
        // runningState is static and outlives a test, so it is reset before the configuration
        // loads.
        AppData.runningState = RunningState.STOPPED;
        NewProcess.loadConfiguration();
    }

    private static void press(Class<? extends Activity> shortcut) {
        Activity a = Robolectric.buildActivity(shortcut).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // isFinishing is true only when the shortcut has called finish itself.
        assertTrue(shortcut.getSimpleName() + " finishes", a.isFinishing());
    }

    @Test
    public void startSkipAbortActOnTheTimerAndFinish() {
        press(Start.class);
        assertEquals(RunningState.RUNNING, AppData.runningState);
        assertEquals(TimerType.POMODORO, AppData.currentType);

        press(Skip.class);
        assertEquals(RunningState.RUNNING, AppData.runningState);
        assertEquals(TimerType.BREAK, AppData.currentType);

        press(Abort.class);
        assertEquals(RunningState.STOPPED, AppData.runningState);
    }
}
