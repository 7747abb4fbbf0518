/*
 * Opens a LabelColorPickerDialog over the palette colors when the label color icon is tapped,
 * starting from the owner's current color. It records the picker in owner.colorDialog so
 * LabelEditDialog can dismiss it, and ColorPickedListener applies the picked color to this icon.
 */
package net.dalmevia.android.utils.dialogs;

import android.view.View;
import android.widget.ImageView;

import net.dalmevia.android.clockworktomato.todo.Palette;

final class LabelColorClickListener implements View.OnClickListener {
	final LabelEditDialog owner;
	final ImageView icon;

	LabelColorClickListener(final LabelEditDialog owner,final ImageView icon) { this.owner = owner; this.icon = icon; }

	@Override
	public void onClick(View v) {
		LabelColorPickerDialog dialog = new LabelColorPickerDialog(this, owner.activity, "color", Palette.getColorValues(), owner.color);
		dialog.actionListener=new ColorPickedListener(this);
		owner.colorDialog=dialog;
		owner.colorDialog.show();
	}
}
