/*
 * Caches the week header's four labels when WeekLogAdapter builds a HEADER row from
 * fragment_logs_week_header. WeeklyFragment.bindHeader then writes into these fields on each bind,
 * reusing the lookups.
 */
package net.dalmevia.android.clockworktomato.adapters;

import android.view.View;
import android.widget.TextView;

import com.JinyuMeng.pomonow.R;

/**
 * Holder for the week header row. It matches MonthSummaryHolder's summary_lbl ids and adds a
 * subdate label.
 */
public final class WeekSummaryHolder extends ClickableHolder {
	public TextView dateLabel;
	public TextView subdateLabel;
	public TextView pomodorosLabel;
	public TextView totalTimeLabel;
	public WeekSummaryHolder(final View v, final OnItemClickListener itemClickListener,
			final OnItemLongClickListener longClickListener) {
		super(v, itemClickListener, longClickListener);
		dateLabel = (TextView) v.findViewById(R.id.summary_lbl_date);
		// This is the one id here that MonthSummaryHolder does not read. A layout without it
		// leaves subdateLabel null, since findViewById returns null and the cast passes it
		// through.
		subdateLabel = (TextView) v.findViewById(R.id.summary_lbl_subdate);
		pomodorosLabel = (TextView) v.findViewById(R.id.summary_lbl_pomodoros);
		totalTimeLabel = (TextView) v.findViewById(R.id.summary_lbl_total_time);
	}
}
