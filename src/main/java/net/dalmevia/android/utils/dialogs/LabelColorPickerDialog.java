/*
 * A color picker that clears its LabelEditDialog's colorDialog reference when dismissed, so the
 * editor no longer dismisses it later.
 */
package net.dalmevia.android.utils.dialogs;

import android.app.Activity;

final class LabelColorPickerDialog extends ColorPickerDialog {
	final LabelColorClickListener owner;

	LabelColorPickerDialog(final LabelColorClickListener owner, Activity context, String title, int[] colorSet, int currentColor) {
		super(context,title,colorSet,currentColor);
		this.owner=owner;
	}

	@Override
	public void dismiss() {
		this.owner.owner.colorDialog=null;
		super.dismiss();
	}
}
