/*
 * Base row holder that turns the adapter's item callbacks into view listeners and installs them on
 * the row view. Subclasses attach the same two listener fields to their inner views, so taps
 * anywhere in the row go through one wrapper.
 */
package net.dalmevia.android.clockworktomato.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * base row viewHolder for the item listeners.
 */
public class ClickableHolder extends RecyclerView.ViewHolder
{
	protected final View.OnClickListener clickListener;
	protected final View.OnLongClickListener longClickListener;

    public ClickableHolder(View itemView, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener)
    {
    	super(itemView);
        // A null callback yields a null listener, and passing null to the setters below leaves the
        // row without that handler.
        clickListener = itemClickListener == null ? null : new ItemClickListener(this, itemClickListener);
        longClickListener = itemLongClickListener == null ? null : new ItemLongClickListener(this, itemLongClickListener);

        itemView.setOnClickListener(clickListener);
        itemView.setOnLongClickListener(longClickListener);
    }
}
