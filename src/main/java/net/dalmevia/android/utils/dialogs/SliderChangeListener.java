/*
 * Repaints a ColorPickerDialog's right button whenever its alpha slider moves; pressing and
 * releasing do nothing.
 */
package net.dalmevia.android.utils.dialogs;

import net.dalmevia.android.utils.widgets.BaseSlider;
import net.dalmevia.android.utils.widgets.SliderListener;

final class SliderChangeListener implements SliderListener {
	final ColorPickerDialog dialog;

	SliderChangeListener(final ColorPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onSliderMoved( final BaseSlider slider ) {
		// The slider's color with its current alpha is shown, not the dialog's currentColor field.
		dialog.updateButtonColor(dialog.rightButton, dialog.alphaSlider.getAlphaedColor());
	}

	@Override
	public void onSliderPressed( final BaseSlider slider ) { }

	@Override
	public void onSliderReleased( final BaseSlider slider ) { }
}
