/*
 * On a swatch tap, moves the picker's slider to the tapped swatch's color and repaints the right
 * button.
 */
package net.dalmevia.android.utils.dialogs;

import android.view.View;
import android.widget.AdapterView;

import net.dalmevia.android.utils.widgets.TintableImageView;

final class SwatchClickListener implements AdapterView.OnItemClickListener {
	final ColorPickerDialog dialog;

	SwatchClickListener(final ColorPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(	final AdapterView parent, final View v, final int position, final long id ) {

		// The color is read back from the view's tint, which SwatchAdapter set from the color set;
		// the repaint then takes getAlphaedColor from the slider.
		dialog.alphaSlider.setPlainColor(((TintableImageView)v).getTintColor());
		dialog.updateButtonColor(dialog.rightButton, dialog.alphaSlider.getAlphaedColor());
	} //EOM
}
