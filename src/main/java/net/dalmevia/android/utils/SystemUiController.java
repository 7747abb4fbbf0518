package net.dalmevia.android.utils;

import android.view.View;

/**
 * Base interface for immersive mode.
 */
public abstract class SystemUiController
{
    /**
     * Method that will hide the UI
     *
     * @param decorView           the root decor view of the app content
     */
    public abstract void hideUi(View decorView);

    /**
     * Method that will show the UI
     *
     * @param decorView           the root decor view of the app content
     */
    public abstract void showUi(View decorView);

}
