/*
 * Holder for the footer row of the task recap in the logs list; taps on its close view go to the
 * row's click listener.
 */
package net.dalmevia.android.clockworktomato.adapters;

import android.view.View;

import com.JinyuMeng.pomonow.R;

/**
 * recyclerview holder for the logs fragment
 */
public final class TaskRecapFooterHolder extends ClickableHolder
{
	public View closeView;

	public TaskRecapFooterHolder(View itemView, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener)
	{
		super(itemView, itemClickListener, itemLongClickListener);
		closeView = itemView.findViewById(R.id.taskrecap_footer_close);
		// With a null click callback, clickListener is null and the close view gets no handler.
		closeView.setOnClickListener(clickListener);
	}
}
