/*
 * Posted task that smoothly scrolls a list to a position: on Honeycomb and later it uses the call
 * that brings the row to the top edge (offset 0), and on older releases the plain smooth scroll
 * that only brings the row into view.
 */
package net.dalmevia.android.utils.dialogs;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.AbsListView;

final class SmoothScrollRunnable implements Runnable {

	final AbsListView view;

	final int position;

	SmoothScrollRunnable(AbsListView view, int position) {
		this.view = view;
		this.position = position;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public final void run() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			view.smoothScrollToPositionFromTop(position, 0);
		} else {
			view.smoothScrollToPosition(position);
		}
	}
}
