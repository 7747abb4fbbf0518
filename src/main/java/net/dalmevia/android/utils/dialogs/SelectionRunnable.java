/*
 * Posted task that jumps the list to the position held by its ListScrollListener once the smooth
 * scroll has come to rest.
 */
package net.dalmevia.android.utils.dialogs;

import android.widget.AbsListView;

final class SelectionRunnable implements Runnable {
	final ListScrollListener listener;

	final AbsListView view;

	SelectionRunnable(ListScrollListener listener, AbsListView view) {
		this.listener = listener;
		this.view = view;
	}

	@Override
	public final void run() {
		view.setSelection(listener.position);
	}
}
