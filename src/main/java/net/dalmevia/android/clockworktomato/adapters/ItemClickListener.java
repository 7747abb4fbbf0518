/*
 * Forwards a click on an item view to the OnItemClickListener, with the holder's adapter position.
 */
package net.dalmevia.android.clockworktomato.adapters;

import android.view.View;

final class ItemClickListener implements View.OnClickListener
{
	final ClickableHolder holder;
	final OnItemClickListener listener;

	ItemClickListener(ClickableHolder holder, OnItemClickListener listener)
	{
		this.holder = holder;
		this.listener = listener;
	}

    @Override public final void onClick(View v) {
        // The position is read on each click, not fixed when the listener is built.
        listener.onItemClick(v, holder.getAdapterPosition());
    }
}
