/*
 * Holder for a group header row. It adds nothing to TaskItemHolder, but it gives header rows their
 * own holder type.
 */
package net.dalmevia.android.clockworktomato.adapters;

import android.view.View;

public final class TaskGroupHolder extends TaskItemHolder
{
	/**
	 * row viewHolder for the item listeners
	 */
	public TaskGroupHolder(View itemView,
            OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener)
	{
		super(itemView, itemClickListener, itemLongClickListener);
    }
}
