package net.dalmevia.android.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;

/**
 * An abstract API for the alarm manager, which can be implemented
 * for different versions of Android.
 */
public abstract class AlarmScheduler
{

    /**
     * Schedule a new alarm - most usual call
     * @param alarmManager the alarm manager to use
     * @param elapsedMillis the trigger time of the new alarm, counted from boot
     * @param pendingIntent the pending intent of the new alarm
     */
    public abstract void schedule(AlarmManager alarmManager, long elapsedMillis, PendingIntent pendingIntent);

}
