/*
 * Repaints both buttons of a ColorPickerDialog, left with its previous color and right with its
 * current one; createContent posts it to run after layout.
 */
package net.dalmevia.android.utils.dialogs;

final class ColorPickerRefresher implements Runnable {
	final ColorPickerDialog dialog;

	ColorPickerRefresher(final ColorPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		dialog.updateButtonColor(dialog.leftButton, dialog.previousColor);
		dialog.updateButtonColor(dialog.rightButton, dialog.currentColor);
	}
}
