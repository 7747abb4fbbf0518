package net.dalmevia.android.utils;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;

/**
 * The AlarmScheduler for new-generation KitKat phones.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public final class ExactAlarmScheduler extends AlarmScheduler
{

    // use the actual setExact() API
    @Override
    public final void schedule(AlarmManager alarmManager, long elapsedMillis, PendingIntent pendingIntent)
    {
        // ELAPSED_REALTIME_WAKEUP means elapsedMillis counts from boot, not wall clock; setExact
        // avoids KitKat's batching of set().
        alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, elapsedMillis, pendingIntent);
    }
}
