/*
 * Looks up the two graph views of a day overview row once per holder. LogsAdapter creates this
 * holder for overview rows and casts to it when binding.
 */
package net.dalmevia.android.clockworktomato.adapters;

import android.view.View;

import com.JinyuMeng.pomonow.R;

public final class DayOverviewHolder extends ClickableHolder
{
	public View frameView;
	public View lineView;

	/**
	 * Frame and line of the day graph, filled by TaskRecordsFragment.displayOverview.
	 */
	public DayOverviewHolder(View itemView,
            OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener)
	{
		// The base constructor wires the row's click listeners before the graph views are looked
		// up.
		super(itemView, itemClickListener, itemLongClickListener);
		frameView = itemView.findViewById(R.id.day_summary_graph_dayframe);
		lineView = itemView.findViewById(R.id.day_summary_graph_dayline);
	}
}
