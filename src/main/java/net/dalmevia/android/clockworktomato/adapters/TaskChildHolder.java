/*
 * Holder for a task row under a group header. It adds a completion toggle and a pick control to
 * the shared task row views, and both are wired to the row's click and long-click listeners.
 */
package net.dalmevia.android.clockworktomato.adapters;

import android.view.View;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.clockworktomato.effects.TouchFeedbackListener;
import net.dalmevia.android.utils.widgets.TintableImageView;

/**
 * row viewHolder for the item listeners
 */
public final class TaskChildHolder extends TaskItemHolder
{
	public View pickView;
    public View toggleCompletedView;
	public TintableImageView pickIconView;

	public TaskChildHolder(View itemView,
            OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener)
	{
		super(itemView, itemClickListener, itemLongClickListener);

		// completed toggle & pick views
        toggleCompletedView = itemView.findViewById(R.id.task_child_toggle_completed);
        toggleCompletedView.setOnClickListener(clickListener);
        toggleCompletedView.setOnLongClickListener(longClickListener);
        // The toggle gets touch feedback with a fixed translucent tint. The pick view's feedback
        // is set on each bind in TaskListAdapter, using the row color.
        toggleCompletedView.setOnTouchListener(new TouchFeedbackListener(toggleCompletedView, 0x6600BFA5));
        pickView = itemView.findViewById(R.id.task_child_pick);
		pickView.setOnClickListener(clickListener);
		pickView.setOnLongClickListener(longClickListener);
        pickIconView = (TintableImageView)itemView.findViewById(R.id.task_child_pick_icon);
    }
}
