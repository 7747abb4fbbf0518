/*
 * Adapter for the task list. Header rows (kind 0) and task rows (any other kind) share the
 * TaskItemHolder fields. Binding paints each row's decoration with a pin drawable in the row
 * color. The pick control and the right-hand toolbar are shown only for the row whose position
 * matches a pending animation index. The flush methods later collapse those controls on the
 * visible holder with that position and reset the index to -1. Pixel sizes are computed once in
 * the constructor from dp values.
 */
package net.dalmevia.android.clockworktomato.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.JinyuMeng.pomonow.R;

import java.util.List;

import net.dalmevia.android.clockworktomato.anim.CollapseAnimation;
import net.dalmevia.android.clockworktomato.effects.TouchFeedbackListener;
import net.dalmevia.android.clockworktomato.todo.HeaderRow;
import net.dalmevia.android.clockworktomato.todo.Row;
import net.dalmevia.android.clockworktomato.todo.TaskRow;
import net.dalmevia.android.libs.display.DensityUtils;
import net.dalmevia.android.utils.BackgroundSetter;
import net.dalmevia.android.utils.CompatFactory;
import net.dalmevia.android.utils.widgets.PinDrawable;
import net.dalmevia.android.utils.widgets.TopPinDrawable;

/**
 * tasks list adapter
 */
public final class TaskListAdapter extends ClickableAdapter<Row, ClickableHolder>
{
    private final BackgroundSetter backgroundPainter;
    public final Resources resources;

    /* backgrounds */
    final int leftSpacing;
    final int strokeWidth;
    final int dotSize;
    final int dotOffset;
    final int lineInset;
    /* deco elements margins */
    final int toggleBottomMargin;
    final int groupRightMargin;
    final int childRightMargin;

    /**
     * Row.position values, not adapter indexes, whose pick control or toolbar should stay open; -1
     * means none.
     */
    public int pendingChildAnimIndex;
    public int pendingGroupAnimIndex;
    public int lastAnimIndex;

    /**
     * Assigned from outside. findHolderByPosition and HighlightTask read it, so it must be set
     * before either runs.
     */
    public RecyclerView recyclerView;

    public TaskListAdapter(Context context, List<? extends Row> rows, OnItemClickListener itemClickListener,
                           OnItemLongClickListener itemLongClickListener)
    {
        super(context, rows, itemClickListener, itemLongClickListener);
        resources = context.getResources();
        backgroundPainter = CompatFactory.createBackgroundSetter();

        //---- background spacings ---
        leftSpacing = (int)DensityUtils.dpToPx(context, 22);
        strokeWidth = (int)DensityUtils.dpToPx(context, 4);
        dotSize = (int)DensityUtils.dpToPx(context, 18);
        dotOffset = (int)DensityUtils.dpToPx(context, 11);
        lineInset = (int)DensityUtils.dpToPx(context, 3);

        //----
        toggleBottomMargin = -(int)DensityUtils.dpToPx(context, 48);
        groupRightMargin = -(int)DensityUtils.dpToPxSize(context, 96);
        childRightMargin = -(int)DensityUtils.dpToPxSize(context, 144);
        pendingChildAnimIndex = -1;
        pendingGroupAnimIndex = -1;
        lastAnimIndex = -1;
    }

    /**
     * Scans only the views attached to recyclerView and compares each holder's Row.position with
     * itemId; returns null when that row is off screen. Every child is cast to TaskItemHolder,
     * which both holder types built here extend.
     */
    TaskItemHolder findHolderByPosition(int itemId)
    {
        TaskItemHolder holder;

        final int n = recyclerView.getChildCount();

        for (int i=0; i<n; ++i) {
            final View child = recyclerView.getChildAt(i);
            holder = (TaskItemHolder)recyclerView.getChildViewHolder(child);

            if (getItemIdAt(holder.getAdapterPosition()) == itemId) {
                return holder;
            }
        }
        return null;
    }

    /**
     * kind picks the layout in onCreateViewHolder: 0 gives a group header, any other value a task
     * row.
     */
    @Override public final int getItemViewType(int position) {
        return ((Row)items.get(position)).kind;
    }

    @Override
    public final ClickableHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(viewType == 0
                                ? R.layout.tasklist_group_layout
                                : R.layout.tasklist_child_layout,
                        viewGroup, false);

        return viewType == 0
                ? new TaskGroupHolder(itemView, itemClickListener, itemLongClickListener)
                : new TaskChildHolder(itemView, itemClickListener, itemLongClickListener);
    }

    @Override
    public final void onBindViewHolder(ClickableHolder holder, int position)
    {
        Row row = (Row)items.get(position);
        TaskItemHolder taskHolder = (TaskItemHolder)holder;
        boolean isHeader = row.isHeader();

        // save the distance from the row's layout margin to the end of the background
        // fixed for header, dependent on the hierarchy for tasks
        int rightBarMargin;

        // Header rows take groupRightMargin and task rows childRightMargin; the toolbar uses it
        // below unless a group animation is pending for this row.
        if (isHeader) {
            HeaderRow headerRow = (HeaderRow)row;
            rightBarMargin = groupRightMargin;
            taskHolder.titleView.setText(headerRow.item.getText());
            taskHolder.titleView.setTextColor(headerRow.color);
            // row.color & 0x33ffffff keeps the RGB and masks the alpha, so an opaque 0xFF alpha
            // becomes 0x33, a faint tint of the row color.
            backgroundPainter.setBackground(taskHolder.decoView,
                    new TopPinDrawable(dotSize, dotOffset, row.color, lineInset,
                            row.color & 0x33ffffff, headerRow.isChecked()));
        } else {
            TaskRow taskRow = (TaskRow)row;
            TaskChildHolder childHolder = (TaskChildHolder)taskHolder;

            rightBarMargin = childRightMargin;

            childHolder.titleView.setText(taskRow.task.styledText);
            backgroundPainter.setBackground(
                    taskHolder.decoView,
                    new PinDrawable(leftSpacing,
                            strokeWidth, row.color, lineInset, row.color & 0x33ffffff,
                            taskRow.lastInGroup));

            // show the pick view only for the row with a pending animation
            View pickView;
            childHolder.pickIconView.setTintColor(row.color);

            {
                // Compares Row.position, the same value that flushPendingChildAnimation looks up.
                boolean isPending = row.position == pendingChildAnimIndex;
                pickView = childHolder.pickView;
                // if a pending animation is occurring, margin needs to be reset
                ((ViewGroup.MarginLayoutParams)pickView.getLayoutParams()).bottomMargin =
                        isPending ? 0 : toggleBottomMargin;
                // Changing the margin field alone does not move the view; requestLayout applies
                // it.
                pickView.requestLayout();
                pickView.setVisibility(isPending ? View.VISIBLE : View.INVISIBLE);
            }

            // Set on each bind because the tint follows the row color; & 0x66ffffff limits the
            // alpha in the same way.
            pickView.setOnTouchListener(new TouchFeedbackListener(pickView, row.color & 0x66ffffff));
        }

        // hide or show the right hand delete button
        // depending on whether it has a pending animation
        View rightBarView;

        {
            boolean isPending = row.position == pendingGroupAnimIndex;
            rightBarView = taskHolder.rightBarView;
            ((ViewGroup.MarginLayoutParams)rightBarView.getLayoutParams()).rightMargin =
                    isPending ? 0 : rightBarMargin;
            rightBarView.requestLayout();
            // Only the pending row shows its toolbar; the others are GONE and sit behind the
            // negative margin.
            rightBarView.setVisibility(isPending ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Maps an adapter index to the row's position value, which findHolderByPosition compares
     * against.
     */
    public final int getItemIdAt(int position) {
        Row r = (Row)items.get(position);
        return r.position;
    }

    /**
     * Collapses the pick control of the pending child row if that row is visible. The index is
     * cleared whether or not a holder was found, so the next bind hides the control.
     */
    public final void flushPendingChildAnimation()
    {
        int childAnimIndex = pendingChildAnimIndex;
        if (childAnimIndex != -1) {
            TaskChildHolder holder = null;
            try {
                holder = (TaskChildHolder)findHolderByPosition(childAnimIndex);
                if (holder != null) {
                    View pickView = holder.pickView;
                    pickView.startAnimation(new CollapseAnimation(pickView, 200, 3, false));
                }
            }catch (Exception x){}
            pendingChildAnimIndex = -1;
        }
    }

    /**
     * Works like the child version for the toolbar. lastAnimIndex gets the index from before
     * clearing, or -1 when nothing was pending.
     */
    public final void flushPendingGroupAnimation()
    {
        int groupAnimIndex = pendingGroupAnimIndex;
        if (groupAnimIndex != -1) {
            TaskItemHolder holder = findHolderByPosition(groupAnimIndex);
            if (holder != null) {
                View rightBarView = holder.rightBarView;
                rightBarView.startAnimation(new CollapseAnimation(rightBarView, 200, 2, false));
            }
            pendingGroupAnimIndex = -1;
        }
        lastAnimIndex = groupAnimIndex;
    }
}
