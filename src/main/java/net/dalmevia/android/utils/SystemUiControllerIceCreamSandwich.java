package net.dalmevia.android.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * Interface for Ice Cream Sandwich.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class SystemUiControllerIceCreamSandwich extends SystemUiController
{
    /**
     * Method that will hide the UI
     *
     * @param decorView           the root decor view of the app content
     */
    @Override
    public final void hideUi(View decorView)
    {
        // Immersive mode not supported: just fallback to low profile mode.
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
        // VISIBLE is zero: this clears the low profile flag set by hideUi along with any other
        // system UI flag, so the bars return to their normal look.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

}
