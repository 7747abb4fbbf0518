package net.dalmevia.android.utils;

import net.dalmevia.android.libs.logging.Logger;

/*package*/ final class WakeLockTimeout implements Runnable
{
    /**
     * Releases the current lock: a later acquire cancels this runnable before posting its own.
     */
    @Override
    public final void run()
    {
        Logger.debugIndented(1, "Wakelock timeout");
        WakeLockHelper.release();
        Logger.unindent();
    }
}
