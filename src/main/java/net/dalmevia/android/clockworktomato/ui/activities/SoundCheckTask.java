/*
 * Resolves the six alert sound preferences (pre-end and end for Pomodoro, break and long break) on
 * a background thread, then refreshes each sound's views on the UI thread. Each resolved
 * preference goes to publishProgress, which AsyncTask delivers to onProgressUpdate on the UI
 * thread, where updateSoundElements redraws it. storagePermissionGranted is read at each resolve
 * call, so its value at that moment decides how each sound is resolved.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.os.AsyncTask;

import net.dalmevia.android.clockworktomato.profiles.PrefString;
import net.dalmevia.android.clockworktomato.upgrade.SoundFiles;
import net.dalmevia.android.libs.logging.Logger;

/**
 * Asynchronous task that resolves audio files and updates their GUI illustration.
 */
final class SoundCheckTask extends AsyncTask<Object, PrefString, Void> {

    final PrefString[] sounds;

    final PrefsTimersActivity activity;

    @SuppressWarnings("boxing")
    SoundCheckTask(PrefsTimersActivity activity) {
        super();
        // This order is the order in which sounds are resolved and their views refreshed.
        sounds =
            new PrefString[] {
                PrefString.mSoundPomodoroPreEndPath, PrefString.mSoundBreakPreEndPath,
                PrefString.mSoundLBreakPreEndPath, PrefString.mSoundPomodoroEndPath,
                PrefString.mSoundBreakEndPath, PrefString.mSoundLBreakEndPath };
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Object... params) {
        checkSounds();
        return null;
    }

    private void checkSounds() {
        for (PrefString paramId : sounds) {
            Logger.debugIndented(1, "Checking sound parameter %s", paramId.name());
            // A sound that throws is logged and not published, so its views keep their previous
            // state while the remaining sounds are still checked. unindent runs after either
            // outcome, keeping the log indentation balanced.
            try {
                SoundFiles.resolveProfileSound(activity, paramId,
                    activity.storagePermissionGranted);
                // push to publishing events to get on the UI thread
                publishProgress(paramId);
            } catch (Exception e) {
                Logger.infoException(e,
                    "Checking sound parameter"); //$NON-NLS-1$
            }
            Logger.unindent();
        }
    }

    @Override
    protected void onProgressUpdate(PrefString... progress) {
        // Each publishProgress call here passes one preference, and the loop handles whatever the
        // array holds.
        for (PrefString paramId : progress) {
            Logger.debugIndented(1, "onProgressUpdate parameter %s", paramId.name());
            activity.updateSoundElements(paramId);
            Logger.unindent();
        }
    }
}
