package net.dalmevia.android.clockworktomato.adapters;

import android.view.View;

final class ItemLongClickListener implements View.OnLongClickListener
{
	final ClickableHolder holder;
	final ItemLongClickListener2 listener;

	ItemLongClickListener(ClickableHolder holder, ItemLongClickListener2 listener)
	{
		this.holder = holder;
		this.listener = listener;
	}

	/**
	 * The callback's result is returned as is; true tells the view the long click was consumed.
	 */
	@Override public final boolean onLongClick(View v) {
        return listener.onItemLongClick(v, holder.getAdapterPosition());
    }
}
