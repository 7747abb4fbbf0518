/*
 * Parcelable.Creator that rebuilds a ColorPickerPreference.SavedState from a Parcel through its
 * Parcel constructor, and allocates arrays of the requested size, with null entries, for the
 * Parcelable machinery.
 */
package net.dalmevia.android.clockworktomato.profiles;

import android.os.Parcel;
import android.os.Parcelable;

import net.dalmevia.android.clockworktomato.profiles.ColorPickerPreference.SavedState;

final class SavedStateCreator implements Parcelable.Creator<ColorPickerPreference.SavedState>
{
    @Override
    public final SavedState createFromParcel(final Parcel parcel)
    {
        return new SavedState(parcel);
    }

    @Override
    public final SavedState[] newArray(final int size)
    {
        return new SavedState[size];
    }
    
} // class SavedStateCreator
