package net.dalmevia.android.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * Interface for Android versions KitKat and up.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public final class SystemUiControllerKitKat extends SystemUiController
{
    /**
     * Method that will hide the UI
     *
     * @param decorView           the root decor view of the app content
     */
    @Override
    public final void hideUi(View decorView)
    {
        // Set the all-immersive mode
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Method that will show the UI
     *
     * @param decorView           the root decor view of the app content
     */
    @Override
    public final void showUi(View decorView)
    {
        // VISIBLE is zero, so IMMERSIVE and HIDE_NAVIGATION are cleared together and the
        // navigation bar comes back and stays shown until hideUi runs again.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

}
