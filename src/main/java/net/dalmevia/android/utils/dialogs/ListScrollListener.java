/*
 * One-shot scroll listener for the list choice dialog: when scrolling settles it removes itself
 * and posts a SelectionRunnable that jumps the list to the stored position.
 */
package net.dalmevia.android.utils.dialogs;

import android.os.Handler;
import android.widget.AbsListView;

final class ListScrollListener implements AbsListView.OnScrollListener {

	final int position;

	ListScrollListener(int position) {
		this.position = position;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// Removed first, so later scrolls by the user do not snap the list back to the
			// position.
			view.setOnScrollListener(null);

			// once scrolling has stopped, select the target position
			new Handler().post(new SelectionRunnable(this, view));
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
