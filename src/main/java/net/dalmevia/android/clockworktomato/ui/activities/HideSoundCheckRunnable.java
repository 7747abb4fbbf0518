/*
 * Runs the activity's UI setup with storagePermissionGranted cleared.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

/**
 * Runnable marking the storage read permission as not granted before calling initUi()
 */
final class HideSoundCheckRunnable implements Runnable {

    final PrefsTimersActivity activity;

    HideSoundCheckRunnable(PrefsTimersActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // The flag is written before initUi, so that setup reads false.
        activity.storagePermissionGranted = false;
        activity.initUi();
    }
}
