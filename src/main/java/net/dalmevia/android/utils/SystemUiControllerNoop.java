/*
 * System UI controller whose hide and show calls leave the decor view unchanged; CompatFactory
 * uses it below API 11.
 */
package net.dalmevia.android.utils;

import android.view.View;

/**
 * No-operation implementation for Gingerbread.
 */
public final class SystemUiControllerNoop extends SystemUiController
{
    @Override
    public final void hideUi(View decorView)
    {
        // noop
    }

    @Override
    public final void showUi(View decorView)
    {
        // noop
    }

}
