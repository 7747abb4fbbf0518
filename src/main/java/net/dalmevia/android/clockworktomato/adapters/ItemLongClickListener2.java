package net.dalmevia.android.clockworktomato.adapters;

import android.view.View;

/**
 * Interface that long clicks on items in RecyclerViews should delegate to
 */
public interface ItemLongClickListener2 {
	/**
	 * Long-click counterpart of ItemClickListener; v and position mean the same as there.
	 */
	public boolean onItemLongClick(final View v, final int position);
}
