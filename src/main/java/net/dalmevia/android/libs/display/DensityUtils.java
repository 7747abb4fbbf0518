/*
 * Reads display metrics from the given context on every call, so results follow configuration
 * changes. Static methods convert sizes and read the screen size. The power-state and density
 * checks are instance methods, reached through the shared instance.
 */
package net.dalmevia.android.libs.display;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Screen density conversions and screen facts.
 */
public final class DensityUtils {
    private static final DensityUtils instance = new DensityUtils();

    public static DensityUtils getInstance() {
        return instance;
    }

    /** dp to pixels: 16 dp at density 2 gives 32.0 px. */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** dp to a whole pixel size, rounded. */
    public static int dpToPxSize(Context context, float dp) {
        // 10.5 dp at density 1.5 is 15.75 px, returned as 16.
        return Math.round(dpToPx(context, dp));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Height of the activity's content area; the screen height while it is not laid out yet. */
    public static int getContentHeight(Activity activity) {
        View content = activity.getWindow().findViewById(android.R.id.content);
        // Before layout the content height is 0, so the full display height stands in.
        return (content != null && content.getHeight() > 0) ? content.getHeight() : getScreenHeight(activity);
    }

    @SuppressWarnings("deprecation")
    public boolean isScreenOn(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
    }

    public boolean isInteractive(Context context) {
        // isInteractive exists from API 20, KITKAT_WATCH; older versions fall back to the
        // deprecated isScreenOn.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) return isScreenOn(context);
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    /** Below high density (240 dpi). */
    public boolean isLowDensity(Context context) {
        // A 160 dpi screen counts as low density; a 240 dpi one does not.
        return context.getResources().getDisplayMetrics().densityDpi < DisplayMetrics.DENSITY_HIGH;
    }
}
