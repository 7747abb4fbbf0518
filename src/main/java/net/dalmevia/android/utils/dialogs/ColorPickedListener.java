/*
 * Applies the color the picker reports under DCP_current_color to the label icon through
 * LabelEditDialog.setLabelColor; the one-argument callback does nothing.
 */
package net.dalmevia.android.utils.dialogs;

import android.os.Bundle;

final class ColorPickedListener implements DialogActionListener {
	final LabelColorClickListener owner;

	ColorPickedListener(final LabelColorClickListener owner) { this.owner = owner; }

	@Override
	public void onDialogAction( final BaseDialog dialog ) {
	}

	@Override
	public void onDialogAction( final BaseDialog dialog, final Bundle params ) {
		int color = params.getInt("DCP_current_color");
		
		this.owner.owner.setLabelColor(owner.icon, color);
	}
}
