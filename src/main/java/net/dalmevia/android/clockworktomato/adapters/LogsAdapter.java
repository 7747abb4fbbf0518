/*
 * Adapter for the logs list, whose rows are IntPair values: the first element is a row type
 * constant and the second a value passed on to the binder. ViewTypeMap.typeMap maps the row type
 * to a case number. When a view is created, that case number picks the layout and the holder
 * class. When a row is bound, it picks the display method of the TaskRecordsFragment held in
 * viewBinder. Title and footer rows get no per-item binding.
 */
package net.dalmevia.android.clockworktomato.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.JinyuMeng.pomonow.R;

import java.util.List;

import net.dalmevia.android.clockworktomato.statistics.IntPair;
import net.dalmevia.android.clockworktomato.stats.RowType;
import net.dalmevia.android.clockworktomato.ui.clockscreen.TaskRecordsFragment;

/**
 * recyclerview adapter for the logs fragment
 */
public final class LogsAdapter extends ClickableAdapter
{
    /**
     * Dereferenced for header, overview, project and task rows, so it has to be assigned before
     * any such row is bound.
     */
    public TaskRecordsFragment viewBinder;

    public LogsAdapter(Context context, List<?> rows, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener)
    {
        super(context, rows, itemClickListener, itemLongClickListener);
    }

    /**
     * View types are zero-based: a row whose first element is 1 reports view type 0.
     */
    @Override public final int getItemViewType(int position) {
        IntPair item = (IntPair)items.get(position);
        // record type is the first element of the IntPair
        return item.first-1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type)
    {
        ClickableHolder holder = null;

        View itemView;
        // A case of 0, from a type whose typeMap slot was never set, falls to default and null is
        // returned as the holder.
        switch(ViewTypeMap.typeMap[RowType.values()[type] - 1]) {
            case 1:
                itemView = layoutInflater.inflate(R.layout.fragment_logs_day_header, viewGroup, false);
                holder = new LogSummaryHolder(itemView, itemClickListener, itemLongClickListener);
                break;
            case 2:
                itemView = layoutInflater.inflate(R.layout.fragment_logs_dayoverview_title, viewGroup, false);
                // Section titles use the plain base holder because they need only click routing
                // and no extra fields.
                holder = new ClickableHolder(itemView, itemClickListener, itemLongClickListener);
                break;
            case 3:
                itemView = layoutInflater.inflate(R.layout.fragment_logs_dayoverview_item, viewGroup, false);
                holder = new DayOverviewHolder(itemView, itemClickListener, itemLongClickListener);
                break;
            case 4:
                itemView = layoutInflater.inflate(R.layout.fragment_logs_projectrecap_title, viewGroup, false);
                holder = new ClickableHolder(itemView, itemClickListener, itemLongClickListener);
                break;
            case 5:
                itemView = layoutInflater.inflate(R.layout.fragment_logs_projectrecap_item, viewGroup, false);
                holder = new ProjectRecapHolder(itemView, itemClickListener, itemLongClickListener);
                break;
            case 6:
                itemView = layoutInflater.inflate(R.layout.fragment_logs_taskrecap_title, viewGroup, false);
                holder = new ClickableHolder(itemView, itemClickListener, itemLongClickListener);
                break;
            case 7:
                itemView = layoutInflater.inflate(R.layout.fragment_logs_taskrecap_item, viewGroup, false);
                holder = new LogRecordHolder(itemView, itemClickListener, itemLongClickListener);
                break;
            case 8:
                itemView = layoutInflater.inflate(R.layout.fragment_logs_taskrecap_footer, viewGroup, false);
                holder = new TaskRecapFooterHolder(itemView, itemClickListener, itemLongClickListener);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ClickableHolder holder = (ClickableHolder)viewHolder;
        IntPair item = (IntPair)items.get(position);
        int type = item.first;

        // Here the raw first element is used, so type 1 reads slot 0 of typeMap. Cases 2, 4, 6 and
        // 8 copy nothing into their rows.
        switch(ViewTypeMap.typeMap[type - 1]) {
            case 1: {
                viewBinder.displayHeader((LogSummaryHolder)holder);
                break;
            }
            case 2:
                break;
            case 3: {
                viewBinder.displayOverview((DayOverviewHolder)holder);
                break;
            }
            case 4:
                break;
            case 5: {
                // The pair's second element goes to the binder with the holder; header and
                // overview rows ignore it.
                viewBinder.displayProjects((ProjectRecapHolder)holder, item.second);
                break;
            }
            case 6:
                break;
            case 7: {
                viewBinder.displayTasks((LogRecordHolder)holder, item.second);
                break;
            }
            case 8:
                break;
            // Unmapped types leave the recycled row as it was.
            default:
                return;
        }
    }
}
