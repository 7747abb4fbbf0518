/*
 * Holds one day row of the week overview: the table row, a graph view and labels for the day and
 * its duration, looked up once by id so the week binder fills them per day index.
 */
package net.dalmevia.android.clockworktomato.adapters;

import android.view.View;
import android.widget.TextView;

import com.JinyuMeng.pomonow.R;

public final class WeekOverviewItemHolder extends ClickableHolder {

	public TextView dayLabel;
	public TextView durationLabel;
	public View tableRow;
	
	public View graph;
	
	public WeekOverviewItemHolder(final View v, final OnItemClickListener itemClickListener,
			final OnItemLongClickListener longClickListener) {
		super(v, itemClickListener, longClickListener);
		tableRow = v.findViewById(R.id.week_summary_tablerow);
		graph = v.findViewById(R.id.week_summary_tablerow_graph);
		dayLabel = (TextView) v.findViewById(R.id.week_summary_tablerow_lbl_day);
		durationLabel = (TextView) v.findViewById(R.id.week_summary_tablerow_lbl_duration);
	}
}
