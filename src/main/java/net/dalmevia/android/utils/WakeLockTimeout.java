package net.dalmevia.android.utils;

import net.dalmevia.android.libs.logging.Logger;

/*package*/ final class WakeLockTimeout implements Runnable
{
    /**
     * Releases whichever lock is current, not necessarily the one whose acquire posted this
     * runnable.
     */
    @Override
    public final void run()
    {
        Logger.debugIndented(1, "Wakelock timeout");
        WakeLockHelper.release();
        Logger.unindent();
    }
}
