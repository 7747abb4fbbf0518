/*
 * Sets a view's background with View.setBackground, which exists only from API 16; CompatFactory
 * picks this class only there.
 */
package net.dalmevia.android.utils;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public final class BackgroundSetterJellyBean extends BackgroundSetter
{
    @Override
    public void setBackground(View view, Drawable background)
    {
        view.setBackground(background);
    }
}
