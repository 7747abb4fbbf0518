package net.dalmevia.android.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Abstract definition of a view background setter
 */
public abstract class BackgroundSetter
{
    /**
     * Set the view's background
     * @param view Target view
     * @param background New background
     */
    public abstract void setBackground(View view, Drawable background);
}
