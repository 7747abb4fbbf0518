/*
 * Turns a list of integer pairs into the rows of a week log. Each pair's first value picks the row
 * layout and holder type, and its second value is an index handed to the week binder. The list
 * calls getItemViewType, then onCreateViewHolder with that type, then onBindViewHolder, which
 * reads the pair again and passes the cast holder to weekBinder.
 */
package net.dalmevia.android.clockworktomato.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.clockworktomato.statistics.IntPair;
import net.dalmevia.android.clockworktomato.statistics.ViewType;
import net.dalmevia.android.clockworktomato.ui.clockscreen.WeeklyFragment;

import java.util.List;

public final class WeekLogAdapter extends ClickableAdapter<IntPair, ClickableHolder> {

	/**
	 * Fills each row's views; it must be assigned before any header, title, item or project item
	 * row is bound, because binding calls it without a null check.
	 */
	public WeeklyFragment weekBinder;

	public WeekLogAdapter(final Context context, final List<IntPair> items,
			final OnItemClickListener itemClickListener) {
		// No long-click listener is given, so null goes to the base class.
		super(context, items, itemClickListener, null);
	}

	@Override
	public int getItemViewType(final int position) {
		// A first value of 1 gives view type 0, the first declared ViewType; a value outside one
		// to the enum's size throws when values() is indexed.
		return items.get(position).first - 1;
	}

	@Override
	public ClickableHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		final ClickableHolder holder;
		View v;

		switch (ViewType.values()[viewType]) {
		case HEADER:
			v = layoutInflater.inflate(R.layout.fragment_logs_week_header, parent, false);
			holder = new WeekSummaryHolder(v, itemClickListener, itemLongClickListener);
			break;
		case TITLE:
			v = layoutInflater.inflate(R.layout.fragment_logs_weekoverview_title, parent, false);
			holder = new WeekOverviewTitleHolder(v, itemClickListener, itemLongClickListener);
			break;
		case ITEM:
			v = layoutInflater.inflate(R.layout.fragment_logs_weekoverview_item, parent, false);
			holder = new WeekOverviewItemHolder(v, itemClickListener, itemLongClickListener);
			break;
		case PROJECT_TITLE:
			v = layoutInflater.inflate(R.layout.fragment_logs_projectrecap_title, parent, false);
			// A project title row needs no fields of its own, so a plain ClickableHolder wraps its
			// layout.
			holder = new ClickableHolder(v, itemClickListener, itemLongClickListener);
			break;
		case PROJECT_ITEM:
			v = layoutInflater.inflate(R.layout.fragment_logs_projectrecap_item, parent, false);
			holder = new WeekProjectRecapHolder(v, itemClickListener, itemLongClickListener);
			break;
		default:
			holder = null;
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(final ClickableHolder h, final int position) {
		final IntPair item = items.get(position);

		// Project title rows have no case here and show their inflated layout as is.
		switch (ViewType.values()[item.first - 1]) {
		case HEADER:
			weekBinder.bindHeader((WeekSummaryHolder) h);
			break;
		case TITLE:
			weekBinder.bindFooter((WeekOverviewTitleHolder) h);
			break;
		case ITEM:
			// The pair's second value picks which day or project the binder shows in this row.
			weekBinder.bindDay((WeekOverviewItemHolder) h, item.second);
			break;
		case PROJECT_ITEM:
			weekBinder.bindProject((WeekProjectRecapHolder) h, item.second);
			break;
		}
	}
}
