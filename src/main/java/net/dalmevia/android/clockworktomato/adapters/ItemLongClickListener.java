/*
 * Forwards a long click on an item view to the OnItemLongClickListener, with the holder's adapter
 * position.
 */
package net.dalmevia.android.clockworktomato.adapters;

import android.view.View;

final class ItemLongClickListener implements View.OnLongClickListener
{
	final ClickableHolder holder;
	final OnItemLongClickListener listener;

	ItemLongClickListener(ClickableHolder holder, OnItemLongClickListener listener)
	{
		this.holder = holder;
		this.listener = listener;
	}

	@Override public final boolean onLongClick(View v) {
        // The listener's answer is returned as whether the long click was consumed.
        return listener.onItemLongClick(v, holder.getAdapterPosition());
    }
}
