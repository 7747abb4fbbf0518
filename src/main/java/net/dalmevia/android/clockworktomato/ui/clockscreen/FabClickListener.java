/*
 * Turns a tap on the floating button into the fragment's onItemClick with position -1, which opens
 * the new-task dialog.
 */
package net.dalmevia.android.clockworktomato.ui.clockscreen;

import android.view.View;

final class FabClickListener implements View.OnClickListener {
	private final TasklistFragment fragment;
	FabClickListener(TasklistFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {
		fragment.onItemClick(v, -1);
	}

}
