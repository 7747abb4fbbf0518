/*
 * Schedules a wakeup alarm with plain AlarmManager.set, whose delivery may be batched on KitKat
 * and later.
 */
package net.dalmevia.android.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;

/**
 * A basic alarm manager strategy.
 */
public final class BasicAlarmScheduler extends AlarmScheduler
{
    @Override
    public final void schedule(AlarmManager alarmManager, long elapsedMillis, PendingIntent pendingIntent)
    {
        // ELAPSED_REALTIME_WAKEUP counts elapsedMillis from boot and wakes the device.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, elapsedMillis, pendingIntent);
    }
}
