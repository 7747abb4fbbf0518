/*
 * Turns a list of integer pairs into the rows of a month log. Each pair's first value picks the
 * row layout and holder type, and its second value is an index handed to the month binder that
 * fills the row. The list calls getItemViewType, then onCreateViewHolder with that type, then
 * onBindViewHolder, which reads the same pair again and passes the holder to monthBinder.
 */
package net.dalmevia.android.clockworktomato.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.clockworktomato.statistics.IntPair;
import net.dalmevia.android.clockworktomato.statistics.ViewType;
import net.dalmevia.android.clockworktomato.ui.clockscreen.WeekOverviewFragment;

import java.util.List;

public final class MonthLogAdapter extends ClickableAdapter<IntPair, ClickableHolder> {

	/**
	 * Fills each row's views; it must be assigned before any header, title, item or project item
	 * row is bound, because binding calls it without a null check.
	 */
	public WeekOverviewFragment monthBinder;

	public MonthLogAdapter(final Context context, final List<IntPair> items,
			final OnItemClickListener itemClickListener) {
		// No long-click listener is given, so null goes to the base class.
		super(context, items, itemClickListener, null);
	}

	@Override
	public int getItemViewType(final int position) {
		// Pair types count from one while enum ordinals count from zero, so a first value of 1
		// gives view type 0, the first declared ViewType; a value outside one to the enum's size
		// throws when onCreateViewHolder indexes values().
		return items.get(position).first - 1;
	}

	@Override
	public ClickableHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		final ClickableHolder holder;
		View v;

		switch (ViewType.values()[viewType]) {
		case HEADER:
			v = layoutInflater.inflate(R.layout.fragment_logs_month_header, parent, false);
			holder = new MonthSummaryHolder(v, itemClickListener, itemLongClickListener);
			break;
		case TITLE:
			v = layoutInflater.inflate(R.layout.fragment_logs_monthoverview_title, parent, false);
			holder = new MonthOverviewTitleHolder(v, itemClickListener, itemLongClickListener);
			break;
		case ITEM:
			v = layoutInflater.inflate(R.layout.fragment_logs_monthoverview_item, parent, false);
			holder = new MonthOverviewItemHolder(v, itemClickListener, itemLongClickListener);
			break;
		case PROJECT_TITLE:
			v = layoutInflater.inflate(R.layout.fragment_logs_projectrecap_title, parent, false);
			// A project title row needs no fields of its own, so a plain ClickableHolder wraps its
			// layout.
			holder = new ClickableHolder(v, itemClickListener, itemLongClickListener);
			break;
		case PROJECT_ITEM:
			v = layoutInflater.inflate(R.layout.fragment_logs_projectrecap_item, parent, false);
			holder = new MonthProjectRecapHolder(v, itemClickListener, itemLongClickListener);
			break;
		default:
			holder = null;
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(final ClickableHolder h, final int position) {
		final IntPair item = items.get(position);

		// Project title rows have no case here, so they show their inflated layout with nothing
		// bound.
		switch (ViewType.values()[item.first - 1]) {
		case HEADER:
			monthBinder.displayHeader((MonthSummaryHolder) h);
			break;
		case TITLE:
			monthBinder.displayWeekdays((MonthOverviewTitleHolder) h);
			break;
		case ITEM:
			// For week and project rows the pair's second value picks which week or project the
			// binder shows.
			monthBinder.displayWeeks((MonthOverviewItemHolder) h, item.second);
			break;
		case PROJECT_ITEM:
			monthBinder.displayProjects((MonthProjectRecapHolder) h, item.second);
			break;
		}
	}
}
