/*
 * Finds the CheckedTextView in the inflated row and, when an item click callback exists, sends
 * taps on it to the same listener as the row itself.
 */
package net.dalmevia.android.clockworktomato.adapters;

import android.view.View;
import android.widget.CheckedTextView;

import com.JinyuMeng.pomonow.R;

public final class CheckedTextHolder extends ClickableHolder
{
	public CheckedTextView textView;

	/**
	 * row viewHolder for the item listeners
	 */
	public CheckedTextHolder(View itemView,
            OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener)
	{
		super(itemView, itemClickListener, itemLongClickListener);
		textView = (CheckedTextView)itemView.findViewById(R.id.text);
		
		if (itemClickListener != null) {
            textView.setOnClickListener(clickListener);
        }
	}
}
