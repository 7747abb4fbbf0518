/*
 * Holds one project row of the month recap: a background and labels for the project's name, count,
 * percentage and duration, found once by id so the binder only fills them per project index. It
 * reads the same ids as the week project holder, since both adapters inflate the same project
 * recap layout.
 */
package net.dalmevia.android.clockworktomato.adapters;

import android.view.View;
import android.widget.TextView;

import com.JinyuMeng.pomonow.R;

public final class MonthProjectRecapHolder extends ClickableHolder {
	
	public TextView nameLabel;
	public TextView countLabel;
	public TextView percentageLabel;
	public TextView durationLabel;
	public View background;
	
	public MonthProjectRecapHolder(final View v, final OnItemClickListener itemClickListener,
			final OnItemLongClickListener longClickListener) {
		super(v, itemClickListener, longClickListener);
		background = v.findViewById(R.id.projectrecap_bg);
		nameLabel = (TextView) v.findViewById(R.id.projectrecap_lbl_name);
		countLabel = (TextView) v.findViewById(R.id.projectrecap_lbl_count);
		percentageLabel = (TextView) v.findViewById(R.id.projectrecap_lbl_percentage);
		durationLabel = (TextView) v.findViewById(R.id.projectrecap_lbl_duration);
	}
}
