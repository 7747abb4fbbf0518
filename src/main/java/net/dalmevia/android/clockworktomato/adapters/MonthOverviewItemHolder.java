/*
 * Holds one week row of the month overview: a background view plus labels for the week's start
 * date, a count and the end date, all looked up by id once so the month binder can fill them for
 * each week index it is given.
 */
package net.dalmevia.android.clockworktomato.adapters;

import android.view.View;
import android.widget.TextView;

import com.JinyuMeng.pomonow.R;

public final class MonthOverviewItemHolder extends ClickableHolder {

	public TextView startDateLabel;
	public TextView countLabel;
	public TextView endDateLabel;

	public View weekBackground;

	public MonthOverviewItemHolder(final View v, final OnItemClickListener itemClickListener,
			final OnItemLongClickListener longClickListener) {
		super(v, itemClickListener, longClickListener);
		weekBackground = v.findViewById(R.id.month_summary_week_background);
		startDateLabel = (TextView) v.findViewById(R.id.month_summary_tablerow_lbl_date_start);
		countLabel = (TextView) v.findViewById(R.id.month_summary_tablerow_lbl_count);
		endDateLabel = (TextView) v.findViewById(R.id.month_summary_tablerow_lbl_date_end);
	}
}
