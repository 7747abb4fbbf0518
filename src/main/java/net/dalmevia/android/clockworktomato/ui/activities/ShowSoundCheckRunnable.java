/*
 * Runs the activity's UI setup with storagePermissionGranted set.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

/**
 * Runnable marking the storage read permission as granted before calling initUi()
 */
final class ShowSoundCheckRunnable implements Runnable {

    final PrefsTimersActivity activity;

    ShowSoundCheckRunnable(PrefsTimersActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // The flag is written before initUi, so that setup reads true.
        activity.storagePermissionGranted = true;
        activity.initUi();
    }
}
