/*
 * Rebuilds BaseFaceView.FTSavedState objects from a Parcel and allocates typed arrays of them, as
 * Parcelable.Creator requires.
 */
package net.dalmevia.android.libs.ui.Views;

import android.os.Parcel;
import android.os.Parcelable;

final class FTSavedStateCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel in) {
		return new BaseFaceView.FTSavedState(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new BaseFaceView.FTSavedState[size];
	}

}
