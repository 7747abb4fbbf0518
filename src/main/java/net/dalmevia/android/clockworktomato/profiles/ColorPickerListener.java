/*
 * Passes a colour chosen in a dialog on to the ColorPickerPreference given at construction. The
 * callback with extras reads the int under "DCP_current_color" and hands it to setValue, and
 * Bundle.getInt gives 0 when that key is absent; the callback without extras does nothing.
 */
package net.dalmevia.android.clockworktomato.profiles;

import android.os.Bundle;

import net.dalmevia.android.utils.dialogs.BaseDialog;
import net.dalmevia.android.utils.dialogs.DialogActionListener;

final class ColorPickerListener implements DialogActionListener
{
    final ColorPickerPreference preference;

    ColorPickerListener(ColorPickerPreference preference)
    {
        this.preference = preference;
    }

    @Override
    public final void onDialogAction(final BaseDialog dialog)
    {
        // nothing
    }

    @Override
    public final void onDialogAction(final BaseDialog dialog, final Bundle extras)
    {
        int newColor = extras.getInt("DCP_current_color");
        preference.setValue(newColor);
    }
    
} // class ColorPickerListener
