/*
 * Holds the week overview title row and its graph icons view, found once by id for the week
 * binder.
 */
package net.dalmevia.android.clockworktomato.adapters;

import android.view.View;

import com.JinyuMeng.pomonow.R;

public final class WeekOverviewTitleHolder extends ClickableHolder {
	public View graphIcons;

	public WeekOverviewTitleHolder(final View v,
			final OnItemClickListener itemClickListener,
			final OnItemLongClickListener longClickListener) {
		super(v, itemClickListener, longClickListener);
		graphIcons = v.findViewById(R.id.week_summary_tablerow_graph_icons);
	}
}
