package net.dalmevia.android.clockworktomato.listeners;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import net.dalmevia.android.libs.logging.Logger;
import net.dalmevia.android.libs.display.DensityUtils;

/**
 * Turns SCREEN_ON and SCREEN_OFF broadcasts into a start of ScreenOnService, which holds the
 * screen state and drives the widget and notification refresh.
 */
public final class ScreenOnReceiver extends BroadcastReceiver
{
    @Override
    public final void onReceive(final Context pContext, final Intent pIntent)
    {
        String action = pIntent.getAction();

        Logger.debug("(*) Received brodcast message: %s", action);

        // Any action other than SCREEN_ON is reported as screen off.
        boolean screenON = false;
        if (action.equals(Intent.ACTION_SCREEN_OFF))
            screenON = false;
        else
        if (action.equals(Intent.ACTION_SCREEN_ON))
            screenON = true;

        Intent serviceIntent = new Intent(pContext, ScreenOnService.class);
        serviceIntent.putExtra("UPD_SCREEN_STATE", screenON);
        // TRIGGER true asks the service to run the refresh. Starts from WidgetUpdateScheduler pass
        // false, so they only make sure the service exists.
        serviceIntent.putExtra("TRIGGER", true);

        pContext.startService(serviceIntent);
    }

    /**
     * The single receiver and the screen state live in static fields, so they are shared by every
     * start of the service. WidgetUpdateScheduler reads screenOn to decide whether to keep
     * rescheduling.
     */
    public static class ScreenOnService extends Service
    {
        // =========================================================
        //                        M E M B E R S
        // =========================================================

        public static ScreenOnReceiver receiver      = null;
        public static boolean          screenOn      = false;

        // =========================================================
        //            R E C E I V E R   S E R V I C E
        // =========================================================
        
        @Override
        public IBinder onBind(final Intent intent)
        {
            // The service is started, never bound.
            return null;
        }

        @Override
        public void onDestroy()
        {
            Logger.debug("onDestroy()");
            // Unregistering and clearing the field lets the next onStartCommand register a fresh
            // receiver.
            if (receiver != null)
            {
                unregisterReceiver(receiver);
                receiver = null;
            }
            //
            super.onDestroy();
        }

        @Override
        public int onStartCommand(final Intent srvIntent, final int flags, final int startId)
        {
            Logger.debug("checScreenOnReceiver()");

            // Create the receiver if not yet created
            if (receiver == null)
            {
                // The receiver is registered only while the field is null, so repeated start
                // commands never register it twice.
                IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                receiver = new ScreenOnReceiver();
                registerReceiver(receiver, filter);
            }

            // Try to use fresh info provided in the intent, but handle indirect invocation cases
            screenOn = true;
            // A sticky service restarted by the system receives a null intent. In that case the
            // power service is asked for the current screen state. Otherwise a missing extra
            // leaves it true.
            if (srvIntent != null)
                screenOn = srvIntent.getBooleanExtra("UPD_SCREEN_STATE", screenOn);
            else
            {
                // If intent is null, simply use local info.
                screenOn = DensityUtils.getInstance().isScreenOn(this);
            }
            Logger.debug("Service onStartCommand, screenON:%b", screenOn);

            // If intent is not null and has the order to process that info:
            boolean process = false;
            // A null intent never triggers a refresh. It only restores the receiver and the screen
            // state.
            if (srvIntent != null)
                process = srvIntent.getBooleanExtra("TRIGGER", false);
            if (process) // INTENT says to update both widget and notifs?
                WidgetUpdateScheduler.onScreenStateChanged(this, screenOn);

            // START_STICKY asks the system to recreate the service after it is killed, which leads
            // to the null-intent path above.
            return START_STICKY;
        }
    }

}
