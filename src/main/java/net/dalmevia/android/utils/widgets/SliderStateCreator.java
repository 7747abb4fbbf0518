/*
 * Parcelable creator that rebuilds BaseSlider.BaseSliderSavedState from a Parcel and allocates
 * typed arrays of it.
 */
package net.dalmevia.android.utils.widgets;

import android.os.Parcel;
import android.os.Parcelable;

final class SliderStateCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(final Parcel in) {

        return new BaseSlider.BaseSliderSavedState(in);

    }

    @Override
    public final Object[] newArray(final int size) {

        return new BaseSlider.BaseSliderSavedState[size];

    }

}
