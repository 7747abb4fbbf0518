package net.dalmevia.android.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaScannerBroadcastReceiverTest {

    // the manifest's receiver hears the system's media scans start and finish
    @Test
    public void theScanStateFollowsTheSystemBroadcasts() {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.parse("file:///sdcard")));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("DBG " + app.getPackageManager().queryBroadcastReceivers(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.parse("file:///sdcard")), 0) + " " + app.getPackageManager().queryBroadcastReceivers(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED), 0)+ " " + app.getPackageManager().queryBroadcastReceivers(new Intent("android.intent.action.PHONE_STATE"), 0));
        assertTrue(MediaScannerBroadcastReceiver.scanning);

        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.parse("file:///sdcard")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MediaScannerBroadcastReceiver.scanning);
    }
}
