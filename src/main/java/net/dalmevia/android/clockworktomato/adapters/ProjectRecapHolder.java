/*
 * Holds the five views of one project recap row, each looked up once when the holder is built.
 * LogsAdapter creates it for project rows, and displayProjects fills these public fields on every
 * bind.
 */
package net.dalmevia.android.clockworktomato.adapters;

import android.view.View;
import android.widget.TextView;

import com.JinyuMeng.pomonow.R;

/**
 * recyclerview holder for the logs fragment
 */
public final class ProjectRecapHolder extends ClickableHolder {
    public View backgroundView;
    public TextView nameView;
    public TextView countView;
    public TextView durationView;
    public TextView percentageView;

    /**
     * One project recap row. LogsAdapter passes this holder to displayProjects together with the
     * row's IntPair.second.
     */
    public ProjectRecapHolder(View itemView, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener)
	{
		// The base constructor sets the row's click and long-click listeners first.
		super(itemView, itemClickListener, itemLongClickListener);
		backgroundView = itemView.findViewById(R.id.projectrecap_bg);
        nameView = (TextView)itemView.findViewById(R.id.projectrecap_lbl_name);
        countView = (TextView)itemView.findViewById(R.id.projectrecap_lbl_count);
        // findViewById returns null for an id missing from fragment_logs_projectrecap_item,
        // leaving that field null.
        percentageView = (TextView)itemView.findViewById(R.id.projectrecap_lbl_percentage);
        durationView = (TextView)itemView.findViewById(R.id.projectrecap_lbl_duration);
	}
}
