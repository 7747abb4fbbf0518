/*
 * Sets a view's background with the deprecated setBackgroundDrawable, which devices older than API
 * 16 can use.
 */
package net.dalmevia.android.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class LegacyBackgroundSetter extends BackgroundSetter
{
    @SuppressWarnings("deprecation")
    @Override
    public void setBackground(View view, Drawable background)
    {
        view.setBackgroundDrawable(background);
    }
}
