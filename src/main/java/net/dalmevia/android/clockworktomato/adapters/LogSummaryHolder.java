/*
 * Holder for the summary header row of the logs list; it exposes the date, pomodoro count and
 * total time labels that TaskRecordsFragment.displayHeader fills in.
 */
package net.dalmevia.android.clockworktomato.adapters;

import android.view.View;
import android.widget.TextView;

import com.JinyuMeng.pomonow.R;

/**
 * recyclerview holder for the logs fragment
 */
public final class LogSummaryHolder extends ClickableHolder
{
	public TextView dateView;
	public TextView pomodorosView;
	public TextView totalTimeView;

	public LogSummaryHolder(View itemView, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener)
	{
		super(itemView, itemClickListener, itemLongClickListener);
		// The lookups run once per holder, so rebinding a recycled row needs no further view
		// searches.
		dateView = (TextView)itemView.findViewById(R.id.summary_lbl_date);
		pomodorosView = (TextView)itemView.findViewById(R.id.summary_lbl_pomodoros);
		totalTimeView = (TextView)itemView.findViewById(R.id.summary_lbl_total_time);
	}
}
