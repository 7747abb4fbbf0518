/*
 * Shows one week of log entries as a list: a summary header, a title row, seven day rows with a
 * timeline graph and total time, then a recap per project. prepareData runs first over the
 * inherited entries and dateMillis. It builds the project totals, the range of entries for each
 * day, the duration of each day, and the rows list of IntPair row type and index. displayData then
 * hands rows to the WeekLogAdapter, which calls back into the bind methods for each kind of row.
 * Each bind method except bindFooter returns early while loading is set, and logs exceptions
 * instead of throwing them.
 */
package net.dalmevia.android.clockworktomato.ui.clockscreen;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.JinyuMeng.pomonow.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.adapters.OnItemClickListener;
import net.dalmevia.android.clockworktomato.adapters.WeekLogAdapter;
import net.dalmevia.android.clockworktomato.adapters.WeekOverviewItemHolder;
import net.dalmevia.android.clockworktomato.adapters.WeekOverviewTitleHolder;
import net.dalmevia.android.clockworktomato.adapters.WeekProjectRecapHolder;
import net.dalmevia.android.clockworktomato.adapters.WeekSummaryHolder;
import net.dalmevia.android.clockworktomato.db.LogRecord;
import net.dalmevia.android.clockworktomato.profiles.PrefInt;
import net.dalmevia.android.clockworktomato.statistics.ActivityStats;
import net.dalmevia.android.clockworktomato.statistics.DateTimeUtils;
import net.dalmevia.android.clockworktomato.statistics.IntPair;
import net.dalmevia.android.clockworktomato.stats.RowType;
import net.dalmevia.android.clockworktomato.todo.Project;
import net.dalmevia.android.clockworktomato.todo.TaskParser;
import net.dalmevia.android.clockworktomato.todo.Todo;
import net.dalmevia.android.libs.logging.Logger;
import net.dalmevia.android.utils.widgets.PercentBarDrawable;
import net.dalmevia.android.utils.widgets.ProfileTimelineDrawable;
import net.dalmevia.android.utils.widgets.ProgressPieDrawable;

public final class WeeklyFragment extends LogsFragment implements OnItemClickListener {

	/* rows shown by the list */
    ArrayList rows = new ArrayList();

    WeekLogAdapter adapter;

    /**
	 * Projects summary, filled in prepareData
	 */
	ActivityStats projectData;

	/**
	 * Project parser, created in prepareData.
	 */
	TaskParser taskParser;

	/* per day of the week: first and end index into entries */
	int[] dayStartIndex, dayEndIndex;

	/* per day of the week: total logged seconds */
	long[] dayDurations;


	@Override
	protected void setupRecyclerView(final RecyclerView recyclerView) {
		super.setupRecyclerView(recyclerView);
        // The fragment acts as both item click listener and weekBinder, so the adapter calls the
        // bind methods below for each row.
        adapter = new WeekLogAdapter(getActivity(), rows, this);
        adapter.weekBinder = this;
        recyclerView.setAdapter(adapter);
	}

	/**
	 * Row taps are not handled here; day rows get their own listener in bindDay.
	 */
	@Override
	public void onItemClick(View view, int position){
    }

    /**
     * When holder is null, as in dual pane mode, the labels are looked up inside summaryView
     * instead of a list row. The count shown is entries.size(), and the pie and total time come
     * from projectData.
     */
    public void bindHeader(final WeekSummaryHolder holder) {
        if (loading) return;
        try {
            TextView wLabel, subLabel, iconLabel, durationLabel;
            if (holder==null) {
                wLabel = (TextView) summaryView.findViewById(R.id.summary_lbl_date);
                subLabel = (TextView) summaryView.findViewById(R.id.summary_lbl_subdate);
                iconLabel = (TextView) summaryView.findViewById(R.id.summary_lbl_pomodoros);
                durationLabel = (TextView) summaryView.findViewById(R.id.summary_lbl_total_time);
            } else {
                wLabel = holder.dateLabel;
                subLabel = holder.subdateLabel;
                iconLabel = holder.pomodorosLabel;
                durationLabel = holder.totalTimeLabel;
            }

            Calendar cal = DateTimeUtils.newCalendar();
            cal.setTimeInMillis(dateMillis);
            int week = cal.get(Calendar.WEEK_OF_YEAR);
            // getWeekYear, not YEAR, gives the year that the week number belongs to, which differs
            // for a week that spans New Year.
            int year = cal.getWeekYear();
            StringBuilder sb = new StringBuilder(200);
            sb.append("").append(AppData.getContext().getString(R.string.stats_CSV_week)).append(" ");
            sb.append(week).append(" \u00a7").append(year).append("\u00a7");
            wLabel.setText(DateTimeUtils.styleMarkup(sb.toString()));

            String fromDate = DateTimeUtils.formatLongDatePlain(dateMillis);
            cal = DateTimeUtils.newCalendar();
            cal.setTimeInMillis(dateMillis);
            // Adding seven days and then subtracting two seconds puts the end date on the last day
            // of this week. For a week starting Monday 00:00, it lands on Sunday 23:59:58 rather
            // than on the next Monday.
            cal.add(Calendar.DAY_OF_YEAR, 7);
            cal.add(Calendar.SECOND, -2);
            String toDate = DateTimeUtils.formatLongDatePlain(cal.getTimeInMillis());
            subLabel.setText(DateTimeUtils.styleMarkup(fromDate + " - " + toDate));

            iconLabel.setText(String.valueOf(entries.size()));
            backgroundSetter.setBackground(iconLabel, new ProgressPieDrawable(projectData));

            durationLabel.setText(DateTimeUtils.formatDuration(projectData.getTotalTime()));
        } catch (Exception e) {
            Logger.infoException(e, "subDisplayHeader");
        }
    }

    /**
     * position is the day index 0 to 6, counted from dateMillis, and it indexes the arrays filled
     * by prepareData.
     */
    public void bindDay(final WeekOverviewItemHolder holder,final int position) {
        if (loading) return;
        try {
            ProfileTimelineDrawable drawable;
            Calendar cal = DateTimeUtils.calendarAt(dateMillis);
            cal.add(Calendar.DAY_OF_YEAR, position);

            // Compute day start and end
            cal.add(Calendar.HOUR_OF_DAY, (PrefInt.mFirstHourOfDay.value - 1) * 6);
            // The day starts (mFirstHourOfDay - 1) * 6 hours after midnight, so a value of 2
            // starts it at 06:00. day0 and day1 are that start and 24 hours later, in seconds.
            long day0 = cal.getTimeInMillis() / 1000;
            long day1 = day0 + 60 * 60 * 24;


            List items;

            // Select entries in this day
            if (dayStartIndex[position]!=-1 && dayEndIndex[position]>dayStartIndex[position]) {
                // A day with no entries keeps dayStartIndex at -1, and the greater-than test also
                // rejects an empty range.
                items = entries.subList(dayStartIndex[position], dayEndIndex[position]);
            } else {
                items = new ArrayList();
            }

            holder.dayLabel.setText("" + cal.get(Calendar.DAY_OF_MONTH));
            // A day with no logged time shows an empty label rather than a zero duration.
            holder.durationLabel.setText(dayDurations[position]>0 ? DateTimeUtils.formatDuration(dayDurations[position]) : "");

            // The entries still carry the project color set in prepareData, and day0 to day1
            // bounds the timeline.
            drawable = new ProfileTimelineDrawable(items, day0, day1);
            backgroundSetter.setBackground(holder.graph, drawable);

            cal = DateTimeUtils.newCalendar();
            cal.add(Calendar.HOUR_OF_DAY, (PrefInt.mFirstHourOfDay.value-1) * 6);
            // The current time gets the same hour offset as the day start. A day therefore becomes
            // tappable from its calendar midnight onward.
            if (cal.getTimeInMillis()/1000 >= day0) {
                // Only days that have started are clickable
                holder.tableRow.setTag(day0 * 1000);
                // DayClickListener reads this tag back as the day start in milliseconds.
                holder.tableRow.setOnClickListener(dayClickListener);
            } else {
                // -1 marks a day that has not started, and removing the listener makes the row
                // ignore taps.
                holder.tableRow.setTag(-1);
                holder.tableRow.setOnClickListener(null);

            }
        } catch (Exception e) {
            Logger.infoException(e, "subDisplayItem");
        }
    }

    public void bindFooter(final WeekOverviewTitleHolder holder) {
        // Built with null data, so unlike the other bind methods this one reads nothing computed
        // and needs no loading guard.
        ProfileTimelineDrawable drawable = new ProfileTimelineDrawable(null);
        backgroundSetter.setBackground(holder.graphIcons, drawable);
    }

    public void bindProject(final WeekProjectRecapHolder holder, int index) {
        if (loading) return;
        try {
            // An index past the end of projectData.items is logged and skipped instead of
            // throwing.
            if (index>=projectData.items.size()) {
                Logger.warn("WARNING: subDisplayProjects, index out of bounds %d/%d", index, projectData.items.size());
                return;
            }
            Project item = projectData.getItem(index);

            // Here the project fields carry statistics: recordCount is shown as the count, totalTime as
            // the duration and percentage as the percentage.
            holder.countLabel.setText("" + item.recordCount);
            holder.durationLabel.setText(DateTimeUtils.formatDuration(item.totalTime));
            holder.nameLabel.setText(item.name);
            holder.nameLabel.setTextColor(item.color.color);
            holder.percentageLabel.setText("" + item.percentage);
            // The bar uses the project's own color, matching the name label.
            backgroundSetter.setBackground(holder.background, new PercentBarDrawable(holder.background, item.color.color, item.percentage));
        } catch (Exception e) {
            Logger.infoException(e, "subDisplayProjects");
        }
    }

	// ----------------------------------------------------------------------------
	// Main operations
	// ----------------------------------------------------------------------------
	/**
	 * Computes the project statistics, the entries of each day and the list rows
	 */
	@Override
	protected void prepareData() {
		// A fresh parser and fresh stats on each run keep totals from an earlier week from
		// carrying over.
		taskParser = new TaskParser();
		projectData = new ActivityStats();

        try {
            LogRecord item;
            Todo task;

            for (int i = 0; i < entries.size(); i++) {
                item = entries.get(i);
                String taskString = item.getExtra();
                // The extra text of each entry is parsed as a task, and its first project is
                // credited with the seconds that overlapSeconds returns for the entry.
                task = new Todo(taskString);
                TaskParser.parseTask(task);
                Project projectAtom = task.getFirstProject();

                projectData.addTime(projectAtom, overlapSeconds(item.startTime, item.endTime));

                // Set profile timeline color
                item.color = projectAtom.color.color;
            }

        } catch (IndexOutOfBoundsException e) {
            // An out-of-range index stops the loop but keeps the totals gathered so far, and
            // percentages are still computed from them.
            Logger.warn("Weekly prepareData");
        }

		// Runs only after every addTime call, so the percentages reflect all the counted entries.
		projectData.computePercentages();

        dayStartIndex = new int[7];
        dayEndIndex = new int[7];
        dayDurations = new long [7];

        Calendar cal;
        long t0, t1;
        LogRecord item;
        // For each of the seven days, the scan runs from the first entry to find the first entry
        // that overlaps the day and the first entry that starts after it. It also sums the clipped
        // overlap. The break assumes that entries are ordered by startTime.
        for (int j=0; j<7; j++) {
            cal = DateTimeUtils.calendarAt(dateMillis);
            cal.add(Calendar.DAY_OF_YEAR, j);
            cal.add(Calendar.HOUR_OF_DAY, (PrefInt.mFirstHourOfDay.value-1) * 6);
            t0 = cal.getTimeInMillis() / 1000;
            t1 = t0 + 60 * 60 * 24;

            dayStartIndex[j] = -1;
            // Defaulting to entries.size() lets a day that runs past the last entry take the rest
            // of the list.
            dayEndIndex[j] = entries.size();
            dayDurations[j] = 0;
            try {
                for (int i = 0; i < entries.size(); i++) {
                    item = entries.get(i);
                    // Select entries overlapping interval [t0;t1]
                    if (item.startTime <t1 && item.endTime >t0) {
                        if (dayStartIndex[j]==-1) {
                            dayStartIndex[j]=i;
                        }
                        // Only the overlap is added. For example, an entry from 22:00 to 02:00, in
                        // a day ending at 00:00, adds 7200 seconds to this day and 7200 to the
                        // next.
                        dayDurations[j]+= (Math.min(item.endTime, t1) - Math.max(item.startTime,t0));
                    } else if (item.startTime>t1) {
                        dayEndIndex[j]=i;
                        break;
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                Logger.warn("Weekly prepareData");
            }
        }

        // Outside dual pane mode the header is a list row; in dual pane mode summaryView shows it
        // instead. Project rows follow only when there are entries and more than one project.
        rows = new ArrayList();
        if (!dualPane) rows.add(new IntPair(RowType.HEADER, 0));
        rows.add(new IntPair(RowType.TITLE, 0));
        for (int j=0; j<7; j++) {
            rows.add(new IntPair(RowType.OVERVIEW, j));
        }
        if (entries.size()>0 && projectData.items.size()>1) {
            int size = projectData.items.size();
            rows.add(new IntPair(RowType.PROJECTS_TITLE,0));
            for (int i=0; i< size; i++) {
                rows.add(new IntPair(RowType.PROJECT,i));
            }
        }
	}

	/**
	 * Fills the summary view in dual pane mode and refreshes the list
	 */
	@Override
	protected void displayData() {

        // Fill summary view
        if (dualPane) bindHeader(null);
        Logger.debug("notify dataset changed");
        // rows is a new object after prepareData, so without this assignment notifyDataSetChanged
        // would redraw the old list.
        adapter.items = rows;
        adapter.notifyDataSetChanged();
	}

    // Opens the clicked day
    private final View.OnClickListener dayClickListener = new DayClickListener(this);
}
