/*
 * Looks up the month header's labels once, when MonthLogAdapter builds a HEADER row from
 * fragment_logs_month_header, so that displayHeader can fill them on every bind without searching
 * the view again.
 */
package net.dalmevia.android.clockworktomato.adapters;

import android.view.View;
import android.widget.TextView;

import com.JinyuMeng.pomonow.R;

/**
 * Holder for the month header row: date, pomodoro count and total time labels.
 */
public final class MonthSummaryHolder extends ClickableHolder {
	public TextView dateLabel;

	public TextView pomodorosLabel;

	public TextView totalTimeLabel;
	
	public MonthSummaryHolder(final View v, final OnItemClickListener itemClickListener,
			final OnItemLongClickListener longClickListener) {
		super(v, itemClickListener, longClickListener);
		// If the layout lacks one of these ids, findViewById returns null and the cast keeps it,
		// so the field stays null.
		dateLabel = (TextView) v.findViewById(R.id.summary_lbl_date);
		pomodorosLabel = (TextView) v.findViewById(R.id.summary_lbl_pomodoros);
		totalTimeLabel = (TextView) v.findViewById(R.id.summary_lbl_total_time);
	}
}
