/*
 * Holds the title row of the month overview together with its seven day-column labels, found once
 * by id.
 */
package net.dalmevia.android.clockworktomato.adapters;

import android.view.View;
import android.widget.TextView;

import com.JinyuMeng.pomonow.R;

public final class MonthOverviewTitleHolder extends ClickableHolder {

	public TextView[] dayLabels;

	public MonthOverviewTitleHolder(final View v,
			final OnItemClickListener itemClickListener,
			final OnItemLongClickListener longClickListener) {
		super(v, itemClickListener, longClickListener);
		// The array keeps the order of the ids day0 to day6, so dayLabels[i] is the column whose
		// id ends in i, and binding code can fill the columns by looping over the array.
		dayLabels = new TextView[] { (TextView) v.findViewById(R.id.month_summary_day0),
				(TextView) v.findViewById(R.id.month_summary_day1),
				(TextView) v.findViewById(R.id.month_summary_day2),
				(TextView) v.findViewById(R.id.month_summary_day3),
				(TextView) v.findViewById(R.id.month_summary_day4),
				(TextView) v.findViewById(R.id.month_summary_day5),
				(TextView) v.findViewById(R.id.month_summary_day6) };
	}
}
