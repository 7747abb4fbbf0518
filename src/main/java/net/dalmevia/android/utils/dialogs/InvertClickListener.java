/*
 * Click handler for the checker dialog's left button: it flips the checked flag of every item in
 * the adapter's list, turning checked items unchecked and the reverse, then has the adapter
 * redraw.
 */
package net.dalmevia.android.utils.dialogs;

import android.view.View;

import java.util.List;

import net.dalmevia.android.clockworktomato.adapters.CheckableItemAdapter;

final class InvertClickListener implements View.OnClickListener {
	final CheckableItemAdapter adapter;

	final TasklistCheckerDialog dialog;

	InvertClickListener(TasklistCheckerDialog dialog,
			CheckableItemAdapter adapter) {
		this.dialog = dialog;
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		List items = this.adapter.items;
		int entries = items.size();
		for (int i = 0; i < entries; i++) {
			((CheckableItem) items.get(i)).checked = !((CheckableItem) items
					.get(i)).checked;
		}
		// Required because the flags are changed on the items directly; without it the visible
		// rows keep their old check marks.
		this.adapter.notifyDataSetChanged();
	}
}
