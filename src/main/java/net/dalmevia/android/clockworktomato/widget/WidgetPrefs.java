/*
 * Wraps the CTWPreferences file: each constructor call replaces the static prefs that save and
 * WidgetList read, and save commits three keys for a widget synchronously.
 */
package net.dalmevia.android.clockworktomato.widget;

import android.content.Context;
import android.content.SharedPreferences;

/** Stores the widget settings in shared preferences. */
public final class WidgetPrefs {
    public WidgetPrefs(Context context ) {
        this.context = context;
        prefs = this.context.getSharedPreferences("CTWPreferences", 0);
    }

    /**
     * Scratch values filled by WidgetList.getOrCreate while loading a widget.
     */
    public int widgetWidth;
    public boolean widgetLocked;

    private final Context context;
    static SharedPreferences prefs;

    public static void save(int widgetId, int width, boolean locked) {
        SharedPreferences.Editor edit = prefs.edit();

        edit.putBoolean("Stored_" + widgetId, true)
            .putInt("Width_" + widgetId, width).putBoolean("IsLock_" + widgetId, locked)
            .commit();
    }
}
