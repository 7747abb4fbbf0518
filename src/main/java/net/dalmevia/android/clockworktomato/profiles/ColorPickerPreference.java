/*
 * Keeps the colour in value, mirrors it to storage, paints it on the row's swatch and carries it
 * across recreation. Changes made through setValue first pass the change listener, then persist
 * and refresh the row.
 */
package net.dalmevia.android.clockworktomato.profiles;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.utils.dialogs.ColorPickerDialog;

/**
 * Preference holding an int colour. A click opens the colour dialog; the chosen colour comes back
 * through ColorPickerListener and is persisted under the preference key.
 */
public class ColorPickerPreference extends Preference {
    private int value;

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.pref_color_swatch);
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int newValue) {
        // A listener that returns false vetoes the change, so the field, storage and swatch all
        // keep the old colour.
        if (!callChangeListener(newValue)) return;
        value = newValue;
        persistInt(newValue);
        // Leads to a rebind, where onBindView paints the swatch with the new colour.
        notifyChanged();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        View swatch = view.findViewById(R.id.pref_color_swatch);
        if (swatch != null) swatch.setBackgroundColor(value);
    }

    @Override
    protected void onClick() {
        // The context must be an Activity, or the cast throws. The dialog offers the
        // clock_color_set array and starts on the current colour.
        ColorPickerDialog dialog = new ColorPickerDialog((Activity) getContext(), String.valueOf(getTitle()),
                getContext().getResources().getIntArray(R.array.clock_color_set), value);
        dialog.actionListener = new ColorPickerListener(this);
        dialog.show();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Reads the XML default as an int, or 0 if the entry has none.
        return a.getInteger(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // On restore, the current field value (0 before any set) is the fallback when nothing is
        // stored yet.
        value = restorePersistedValue ? getPersistedInt(value) : (Integer) defaultValue;
        // Writing the default at once means later reads of the key find it, not the storage's own
        // fallback.
        if (!restorePersistedValue) persistInt(value);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // A persistent preference gets its colour back from storage, so only the parent's state is
        // saved.
        if (isPersistent()) return superState;
        SavedState state = new SavedState(superState);
        state.value = value;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state == null || !state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // Going through setValue asks the change listener again, and the listener may refuse the
        // restored colour.
        setValue(myState.value);
    }

    /** Instance state of a non-persistent colour preference. */
    static class SavedState extends BaseSavedState {
        int value;

        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

        SavedState(Parcel source) {
            super(source);
            // Read after the parent's fields, in the same order that writeToParcel writes them.
            value = source.readInt();
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(value);
        }
    }
}
