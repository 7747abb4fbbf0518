/*
 * Holds the views of one log record row, looked up once by id when the holder is built so binding
 * code can set times, task names, colors and icons without searching the layout again. The edit
 * and delete buttons are the only views here that get a listener, and both receive the same
 * inherited click listener.
 */
package net.dalmevia.android.clockworktomato.adapters;

import android.view.View;
import android.widget.TextView;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.utils.widgets.TintableImageView;

public final class LogRecordHolder extends ClickableHolder {
	
	public TextView startTimeLabel;
	public TextView durationLabel;
	public TextView endTimeLabel;
	public TextView taskProjectLabel;
	public TextView taskLabel;
	
	public View recordBackground;
	public View colorBar;
	
	public TintableImageView editTaskIcon;
	public TintableImageView deleteIcon;

	public View actions;
	public View editTaskButton;
	public View deleteRecordButton;

	public LogRecordHolder(final View v, final OnItemClickListener itemClickListener,
			final OnItemLongClickListener longClickListener) {
		super(v, itemClickListener, longClickListener);
		// Each cast below expects the matching id in the inflated layout to be a TextView or
		// TintableImageView; a layout with a different view type under one of these ids throws
		// ClassCastException while the holder is built.
		recordBackground = v.findViewById(R.id.logrecord_bg);
		colorBar = v.findViewById(R.id.taskrecap_color);
		startTimeLabel = (TextView) v.findViewById(R.id.taskrecap_lbl_starttime);
		durationLabel = (TextView) v.findViewById(R.id.taskrecap_lbl_duration);
		endTimeLabel = (TextView) v.findViewById(R.id.taskrecap_lbl_endtime);
		taskProjectLabel = (TextView) v.findViewById(R.id.taskrecap_lbl_taskproject);
		taskLabel = (TextView) v.findViewById(R.id.taskrecap_lbl_task);
		actions = v.findViewById(R.id.logrecord_actions);
		editTaskButton = v.findViewById(R.id.logrecord_edit_task);
		// Both action buttons share the inherited click listener, so code handling a tap has to
		// tell them apart by the view it is given.
		editTaskButton.setOnClickListener(clickListener);
		deleteRecordButton = v.findViewById(R.id.logrecord_delete_record);
		deleteRecordButton.setOnClickListener(clickListener);
		editTaskIcon = (TintableImageView) v.findViewById(R.id.logrecord_edit_task_icon);
		deleteIcon = (TintableImageView) v.findViewById(R.id.logrecord_delete_icon);
		

	}

}
