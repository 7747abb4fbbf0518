package net.dalmevia.android.clockworktomato.listeners;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.TimerEngine;
import net.dalmevia.android.clockworktomato.profiles.ProfilePrefs;
import net.dalmevia.android.libs.logging.Logger;

public class PhoneStateChangeListener extends BroadcastReceiver
{

    // ----------------------------------------
    //          Override: BroadcastReceiver


    @Override
    public void onReceive(Context ctxt, Intent intent)
    {
        // Returns early unless the check on READ_PHONE_STATE grants it and the broadcast is a
        // phone-state change. Any other action or result leaves the ongoing-call flag untouched.
        if ((PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(ctxt, Manifest.permission.READ_PHONE_STATE))
            || (!intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)))
            return;

        // Reload the configuration if it is not available yet
        if (ProfilePrefs.getPrefs() == null)
        {
            AppData.configLoaded = false;
            AppData.loadConfiguration(AppData.getContext());
        }

        // Get current state: "IDLE, RINGING, OFFHOOK"
        TimerEngine engine = AppData.getTimerEngine();
        // The call state is read from TelephonyManager when the broadcast arrives, not from the
        // intent's extras.
        TelephonyManager phoneState =
            (TelephonyManager) ctxt.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing and off-hook both count as an ongoing call, and only IDLE clears it. A state
        // value not listed here leaves the previous flag in place.
        switch (phoneState.getCallState())
        {
            case TelephonyManager.CALL_STATE_IDLE:
                Logger.debug("{{{{{ Phone sate: IDLE }}}}}");
                engine.setOngoingCall(false);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Logger.debug("{{{{{ Phone sate: OFFHOOK }}}}}");
                engine.setOngoingCall(true);
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                Logger.debug("{{{{{ Phone sate: RINGING }}}}}");
                engine.setOngoingCall(true);
                break;
        }
    }

} //: class PhoneStateChangeListener
