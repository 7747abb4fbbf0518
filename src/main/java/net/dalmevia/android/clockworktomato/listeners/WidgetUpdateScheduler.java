/*
 * Drives two self-rescheduling refresh loops on one shared Handler: a widget redraw at each minute
 * boundary and a notification update every 30 seconds. Each loop is a static Runnable whose run
 * calls back into this class, which does the work and then posts the same Runnable again. A loop
 * keeps going only while its GlobalSettings flag and ScreenOnService.screenOn are both true.
 * Screen-on events reach onScreenStateChanged, which restarts the loops, and the two enable
 * setters flip the flags, start or stop ScreenOnService to match, and start a loop on a
 * false-to-true change.
 */
package net.dalmevia.android.clockworktomato.listeners;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.TimerEngine;
import net.dalmevia.android.clockworktomato.listeners.ScreenOnReceiver.ScreenOnService;
import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.clockworktomato.widget.TomatoWidget;
import net.dalmevia.android.libs.logging.Logger;
import net.dalmevia.android.libs.notification.CompatNotification;
import net.dalmevia.android.libs.services.ServiceChecker;

public final class WidgetUpdateScheduler
{
    // ---------------------------------------------
    //                 M e m b e r s
    // ---------------------------------------------

    private static Handler  handler;

    /**
     * Both tasks are single shared instances because removeCallbacks matches by object identity; a
     * new Runnable for each post could not be removed, and chains would stack.
     */
    private static Runnable widgetUpdateTask = new WidgetUpdateTask();
    private static Runnable notifsUpdateTask = new NotifsUpdateTask();

    // ---------------------------------------------
    //             M e t h o d s
    // ---------------------------------------------

    /**
     * Actually update all widgets
     */
    public static void refreshWidget()
    {
        Logger.debug("updateWidget");
        TomatoWidget.sendUpdateBroadcast();
        // Rescheduling after the broadcast is what keeps the loop alive. The flag and screen check
        // inside scheduleWidgetUpdate ends it, so one last broadcast still goes out after
        // disabling or screen-off.
        scheduleWidgetUpdate();
    }

    /**
     * Starts ScreenOnService when either update kind is enabled and stops it when neither is,
     * checking first whether it is running so repeated calls change nothing.
     */
    private static void updateServiceState(final Context ctxt)
    {
        // Check that service is needed
        boolean serviceNeeded = GlobalSettings.isUpdateNotifs() || GlobalSettings.isUpdateWidget();
        Logger.debug("checkServiceNeed: %b", serviceNeeded);

        if (serviceNeeded)
        {
            boolean isScreenOnRunning = ServiceChecker.isServiceRunning(ctxt, ScreenOnService.class.getName());

            // If service is needed, make sure it is running
            if (!isScreenOnRunning)
            {
                Logger.debug("startService()");
                Intent startIntent = new Intent(ctxt, ScreenOnService.class);
                // With TRIGGER false, onStartCommand only registers the screen receiver and sets
                // screenOn (true here, since no UPD_SCREEN_STATE extra is sent), without calling
                // back into onScreenStateChanged.
                startIntent.putExtra("TRIGGER", false);

                ctxt.startService(startIntent);
            }
        }
        else // Service is not needed
        {
            boolean isScreenOnRunning = ServiceChecker.isServiceRunning(ctxt, ScreenOnService.class.getName());

            // If service is not needed and is currently running, stop it
            if (isScreenOnRunning)
            {
                Logger.debug("stopService()");
                ctxt.stopService(new Intent(ctxt, ScreenOnService.class));
            }
        }
    }

    /**
     * Callback called by ScreenOnReceiver when receiving a SCREEN_ON or SCREEN_OFF system broadcast.
     */
    public static void onScreenStateChanged(final Context ctxt, final boolean screenOn)
    {
        Logger.debug("screenStateGotUpdated() screen is:%b", screenOn);
        // Screen-off does nothing here: each pending task runs once more and then stops
        // rescheduling, because scheduling checks ScreenOnService.screenOn.
        if (screenOn)
        {
            updateServiceState(ctxt);

            boolean widgetUpdate = GlobalSettings.isUpdateWidget();
            boolean notifsUpdate = GlobalSettings.isUpdateNotifs();
            if (widgetUpdate)
                refreshWidget();
            if (notifsUpdate)
                updateNotifs();
        }
    }

    /**
     * Turns off current notification update cycle.
     */
    public static void cancelNotifsUpdate()
    {
        // Only the notification loop is cancelled; any exception from the removal is logged and
        // swallowed.
        Handler handler = getHandler();
        try
        {
            handler.removeCallbacks(notifsUpdateTask);
        }
        catch (Exception e)
        {
            Logger.infoException(e, "noMoreNotifsUpdate ()");
        }
    }

    public static void setWidgetUpdateEnabled(final Context cntx, final boolean enabled)
    {
        Logger.debug("registerWidgetUpdate %b", enabled);

        // The old value is read before the write so that only a false-to-true change schedules an
        // update, and enabling twice leaves the running loop alone. updateServiceState runs after
        // the write so it sees the new flag.
        boolean initialState = GlobalSettings.isUpdateWidget();
        GlobalSettings.setUpdateWidget(enabled);

        updateServiceState(cntx);

        // If registered now but not before, need to schedule an update.
        if (enabled && !initialState)
            scheduleWidgetUpdate();
    }

    public static void setNotifsUpdateEnabled(final Context cntx, final boolean enabled)
    {
        Logger.debug("registerNotifsUpdate %b", enabled);

        boolean initialState = GlobalSettings.isUpdateNotifs();
        GlobalSettings.setUpdateNotifs(enabled);
        
        updateServiceState(cntx);

        // If registered now but not before, need to schedule an update.
        if (enabled && !initialState)
            scheduleNotifsUpdate();
    }

    private static Handler getHandler()
    {
        // Created lazily on first use; the no-argument Handler binds to the calling thread's
        // Looper, so every later post runs on that thread.
        if (handler == null)
            handler = new Handler();
        return handler;
    }

    private static void scheduleWidgetUpdate()
    {
        Logger.debug("setNextWidgetUpdate %b & %b", GlobalSettings.isUpdateWidget(), ScreenOnService.screenOn);
        if (GlobalSettings.isUpdateWidget() && ScreenOnService.screenOn)
        {
            // Next update at the start of the next minute
            final long laterTime = 60000L - System.currentTimeMillis() % 60000L;

            Handler handler = getHandler();
            // Removing first keeps at most one widget task pending, so a refresh triggered from
            // elsewhere does not start a second chain.
            handler.removeCallbacks(widgetUpdateTask);
            handler.postDelayed(widgetUpdateTask, laterTime);
        }
    }

    /*package*/ static void updateNotifs()
    {
        Logger.debugIndented(1, "updateNotifs");
        TimerEngine engine = AppData.getTimerEngine();

        // Prevents updating notifications when not necessary
        long now = System.currentTimeMillis();
        // Skips posting when now lies within 10 ms of the last notification or of the next alarm;
        // with now 5000 and lastNotificationTime 4995 the difference is 5, so nothing is posted.
        boolean currentStateUpToDate =
            ((Math.abs(now - engine.lastNotificationTime) < 10)
            || (Math.abs(now - engine.nextAlarmTime) < 10));
        if (!currentStateUpToDate)
        {
            CompatNotification notif = engine.buildNotification(true, true);
            notif.backgroundColor = -1;
            notif.foregroundColor = -1;
            notif.silentUpdate = true;
            notif.setSound(-1, "", AudioManager.STREAM_NOTIFICATION);
            TimerEngine.postNotification(notif);

            engine.notifyOnWatch(notif);
        }

        // Rescheduled whether or not a notification was posted, so a skipped update does not end
        // the loop.
        scheduleNotifsUpdate();
        Logger.unindent();
    }

    private static void scheduleNotifsUpdate()
    {
        Logger.debug("setNextNotifsUpdate %b & %b", GlobalSettings.isUpdateNotifs(), ScreenOnService.screenOn);

        if (GlobalSettings.isUpdateNotifs() && ScreenOnService.screenOn)
        {
            final long howLaterMillis = 30000L; // 30 seconds

            Handler handler = getHandler();
            handler.removeCallbacks(notifsUpdateTask);
            handler.postDelayed(notifsUpdateTask, howLaterMillis);
        }
    }

} // class WidgetUpdateScheduler
