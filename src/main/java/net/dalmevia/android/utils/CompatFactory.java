/*
 * Chooses at run time, from Build.VERSION.SDK_INT, which version-specific background setter or
 * system UI controller to build; each call returns a new instance.
 */
package net.dalmevia.android.utils;

import android.os.Build;

public final class CompatFactory
{
    /**
     * Create a background setter
     * @return the appropriate retro-compat subclass
     */
    public static BackgroundSetter createBackgroundSetter()
    {
        // JELLY_BEAN is API 16; older devices get the deprecated setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            return new BackgroundSetterJellyBean();
        }
        else
        {
            return new LegacyBackgroundSetter();
        }
    }

    /**
     * Create a system ui controller (retro compatible)
     * @return the appropriate retro-compat subclass
     */
    public static SystemUiController createSystemUiController()
    {
        // Checks run from newest to oldest, so the first match wins: API 19 gives KitKat, 14 to 18
        // Ice Cream Sandwich, 11 to 13 Honeycomb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            return new SystemUiControllerKitKat();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            return new SystemUiControllerIceCreamSandwich();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            return new SystemUiControllerHoneycomb();
        }
        else
        {
            // Below API 11 there are no system UI flags, so hiding does nothing.
            return new SystemUiControllerNoop();
        }
    }

}
