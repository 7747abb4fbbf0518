package net.dalmevia.android.clockworktomato.adapters;

import android.view.View;

/**
 * Interface that long clicks on items in RecyclerViews should delegate to
 */
public interface OnItemLongClickListener {
	/**
	 * Long-click counterpart of OnItemClickListener; v and position mean the same as there.
	 */
	public boolean onItemLongClick(final View v, final int position);
}
