package net.dalmevia.android.clockworktomato.profiles;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

/**
 * Random device identifier, generated once, stored in the "deviceID" preferences and cached for
 * the life of the process.
 */
public final class DeviceId
{
    // =========================================================
    //                  M e m b e r s
    // =========================================================

    private static long cachedId = -1;

    // =========================================================
    //                  M e t h o d s
    // =========================================================

    public synchronized static long getDeviceId(final Context ctx)
    {
        // -1 marks "not loaded" in the cache and "not stored" in the preferences.
        if (cachedId == -1)
        {
            SharedPreferences prefs = ctx.getSharedPreferences("deviceID", Context.MODE_PRIVATE);
            long l = prefs.getLong("id", -1);
            if (l == -1)
            {
                Random rnd = new Random();
                // Draw until the id is at least 0xFFFFFFFF
                do
                    l = rnd.nextLong();
                while (l < 0xFFFFFFFFL);
                // apply() writes to disk asynchronously. The cached value is used right away.
                prefs.edit().putLong("id", l).apply();
            }
            cachedId = l;
        }
        return cachedId;
    }

}
