package net.dalmevia.android.utils;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;

import net.dalmevia.android.libs.logging.Logger;

/**
 * WakeLock usage logic.
 */
public class WakeLockHelper
{
    // static state
    private static PowerManager.WakeLock wakeLock = null;
    private static Handler timeoutHandler = null;

    /**
     * Timeout of the wakelock (milliseconds)
     */
    static final int WAKELOCK_TIMEOUT = 1500;

    /**
     * Acquire or update a wakelock for screen wake up.
     * @param context the current context
     * @param wakeScreenOn true to turn the screen on, false for a partial wakelock
     */
    public static void acquire(Context context, boolean wakeScreenOn)
    {
        Logger.debug("Acquiring wakelock, screenON:%b", wakeScreenOn);

        // Drops any lock still held, so repeated calls never stack locks and the static field
        // holds at most one.
        release();

        int levelAndFlags = PowerManager.PARTIAL_WAKE_LOCK;
        if (wakeScreenOn) {
            // A bright screen lock plus ACQUIRE_CAUSES_WAKEUP turns the screen on instead of only
            // keeping it on.
            levelAndFlags =
                     PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    |PowerManager.ACQUIRE_CAUSES_WAKEUP;
        }

        PowerManager powerMgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerMgr.newWakeLock(levelAndFlags, WakeLockHelper.class.getName());
        // Acquired without a timeout; the release comes from the WakeLockTimeout posted 1500 ms
        // later. A timeout posted by an earlier acquire is cancelled, so it cannot release this
        // newer lock sooner.
        wakeLock.acquire();

        // Post a delayed runnable to release the held wakelock.
        if (timeoutHandler != null) timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler = new Handler();
        timeoutHandler.postDelayed(new WakeLockTimeout(), WAKELOCK_TIMEOUT);
    }

    /**
     * Release the held wake lock. It can be re-acquired.
     */
    static void release()
    {
        // Does nothing when no lock is held; the log and reset happen either way.
        if (wakeLock != null) {
            wakeLock.release();
        }
        Logger.debug("Wakelock released");
        wakeLock = null;
    }
}
