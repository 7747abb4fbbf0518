package net.dalmevia.android.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * Interface for Honeycomb phones
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class SystemUiControllerHoneycomb extends SystemUiController
{
    /**
     * Method that will hide the UI
     *
     * @param decorView           the root decor view of the app content
     */
    @Override
    public final void hideUi(View decorView)
    {
        // Each call replaces the whole flag set, so after the second call only LOW_PROFILE remains
        // set.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    /**
     * Method that will show the UI
     *
     * @param decorView           the root decor view of the app content
     */
    @Override
    public final void showUi(View decorView)
    {
        // VISIBLE is zero, so this clears every system UI flag, including low profile.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

}
