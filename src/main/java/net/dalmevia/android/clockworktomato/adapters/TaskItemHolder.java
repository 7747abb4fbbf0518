/*
 * Base holder for task list rows, used by both group and child rows. It finds the title, content,
 * decoration and right-hand toolbar views, and it wires the modify and delete buttons to the row's
 * listeners with colored touch feedback. TaskListAdapter sets the toolbar's margin and visibility
 * on bind, and HighlightTask animates contentView.
 */
package net.dalmevia.android.clockworktomato.adapters;

import android.view.View;
import android.widget.TextView;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.clockworktomato.effects.TouchFeedbackListener;

/**
 * row viewHolder for the item listeners
 */
public class TaskItemHolder extends ClickableHolder
{
    public View contentView;
    public View modifyButton;
    public View deleteButton;
    public View decoView;
    public TextView titleView;
    public View rightBarView;

    public TaskItemHolder(View itemView, OnItemClickListener itemClickListener,
                          OnItemLongClickListener itemLongClickListener)
    {
        super(itemView, itemClickListener, itemLongClickListener);

        // title, content & decoration views
        titleView = (TextView)itemView.findViewById(R.id.task_item_title);
        contentView = itemView.findViewById(R.id.task_item_content);
        decoView = itemView.findViewById(R.id.task_item_deco);

        // right toolbar views
        rightBarView = itemView.findViewById(R.id.task_item_rightbar);
        modifyButton = itemView.findViewById(R.id.task_item_modify);
        // Both buttons share the row's listeners, so their taps reach the same item callback as
        // taps on the row; with a null callback the buttons get no handler.
        modifyButton.setOnClickListener(clickListener);
        modifyButton.setOnLongClickListener(longClickListener);
        modifyButton.setOnTouchListener(new TouchFeedbackListener(modifyButton, 0x6678909C));
        deleteButton = itemView.findViewById(R.id.task_item_delete);
        deleteButton.setOnClickListener(clickListener);
        deleteButton.setOnLongClickListener(longClickListener);
        deleteButton.setOnTouchListener(new TouchFeedbackListener(deleteButton, 0x66D50000));
    }
}
