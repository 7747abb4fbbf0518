package net.dalmevia.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver of intents
 */
public class MediaScannerBroadcastReceiver extends BroadcastReceiver
{
    // static state of scan
    public static boolean scanning = false;
    
    // [scan observer mechanism]
    //  a broadcast receiver reporting media scan's start/finish.
    //  a global listener, for informative purposes.
    private static ScanObserver listener = null;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // equals is called on the action, so the intent must carry a non-null action.
        if (intent.getAction().equals(Intent.ACTION_MEDIA_SCANNER_STARTED))
        {
            // Static flag shared by every receiver instance: set on scan start, cleared on scan
            // finish.
            MediaScannerBroadcastReceiver.scanning = true;
            if (MediaScannerBroadcastReceiver.listener != null)
            {
                String path = intent.getDataString();
            }
        }
        // A separate check rather than an else; one intent can match at most one of the two
        // actions.
        if (intent.getAction().equals(Intent.ACTION_MEDIA_SCANNER_FINISHED))
        {
            MediaScannerBroadcastReceiver.scanning = false;
            if (MediaScannerBroadcastReceiver.listener != null)
            {
                String path = intent.getDataString();
            }
        }
    }
}
