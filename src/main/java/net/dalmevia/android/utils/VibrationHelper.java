/*
 * Gives a 40 ms vibration only when the long-click vibrate setting is on, using the AppData
 * context to get the vibrator service.
 */
package net.dalmevia.android.utils;

import android.content.Context;
import android.os.Vibrator;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.profiles.BooleanSetting;

/**
 * Helper to perform vibrations.
 */
public final class VibrationHelper
{

    /**
     * Vibrate when the setting is set.
     */
    public static void vibrate()
    {
        boolean canvibrate = BooleanSetting.mLongClicksVibrate.value;
        if (canvibrate)
        {
            Context ctx = AppData.getContext();
            Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
            // The single-argument vibrate takes the duration in milliseconds.
            vibrator.vibrate(40L);
        }
    }
}
