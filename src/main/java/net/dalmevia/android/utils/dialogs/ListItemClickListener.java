/*
 * Row tap handler for the list choice dialog: it passes the tapped row view to the dialog's
 * right-button click listener, so picking an item acts like pressing that button.
 */
package net.dalmevia.android.utils.dialogs;

import android.view.View;
import android.widget.AdapterView;

final class ListItemClickListener implements AdapterView.OnItemClickListener {

	final ListChoiceDialog dialog;

	ListItemClickListener(ListChoiceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		dialog.rightClickListener.onClick(view);
	}
}
