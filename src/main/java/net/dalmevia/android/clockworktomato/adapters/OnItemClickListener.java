package net.dalmevia.android.clockworktomato.adapters;

import android.view.View;

/**
 * Interface that single clicks on items in RecyclerViews should delegate to
 */
public interface OnItemClickListener {
	/**
	 * Use this method to handle click on any item in a RecyclerView
	 * 
	 * @param v - the View that was clicked
	 * @param position - the position of that View in its RecyclerView
	 */
	public void onItemClick(final View v, final int position);
}
