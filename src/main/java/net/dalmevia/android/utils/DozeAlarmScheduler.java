package net.dalmevia.android.utils;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;
import android.os.SystemClock;

import net.dalmevia.android.libs.logging.Logger;

/**
 * A version specifically to block doze mode in android 6.0
 */
@TargetApi(Build.VERSION_CODES.M)
public final class DozeAlarmScheduler extends AlarmScheduler
{

    /**
     * Use a strategy that exits doze mode (full alarm clock)
     *
     * @param alarmManager   the alarm manager to use
     * @param elapsedMillis  the trigger time of the new alarm in ELAPSED_SINCE_BOOT time
     * @param pendingIntent  the pending intent of the new alarm
     */
    @Override
    public final void schedule(AlarmManager alarmManager, long elapsedMillis, PendingIntent pendingIntent)
    {
        Logger.info("Blocking Doze mode for AlarmManager");
        // setAlarmClock takes wall-clock time, so the boot-relative trigger is shifted: trigger
        // 100000, elapsed now 40000, wall now 1000000 gives 1060000.
        long wallClockTime = elapsedMillis - SystemClock.elapsedRealtime() + System.currentTimeMillis();
        AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(wallClockTime, pendingIntent);
        // The same pending intent serves as both the alarm clock's show intent and the fired
        // operation.
        alarmManager.setAlarmClock(alarmClockInfo, pendingIntent);
    }
}
