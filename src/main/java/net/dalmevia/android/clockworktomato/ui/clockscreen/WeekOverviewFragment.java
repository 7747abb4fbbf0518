/*
 * Shows one month as a list of typed rows. prepareData first sums per-project totals from the
 * records. It then splits the month into calendar weeks clipped at the month's edges and adds each
 * record's overlap with each week into weekTotals. Rows are a HEADER in single pane, a TITLE, one
 * OVERVIEW row per week, and a project breakdown. displayWeeks recomputes the same week bounds
 * from dateMillis to label and colour each strip, and makes weeks that have already begun
 * clickable through WeekClickListener.
 */
package net.dalmevia.android.clockworktomato.ui.clockscreen;

import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.JinyuMeng.pomonow.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.adapters.OnItemClickListener;
import net.dalmevia.android.clockworktomato.adapters.MonthLogAdapter;
import net.dalmevia.android.clockworktomato.adapters.MonthOverviewItemHolder;
import net.dalmevia.android.clockworktomato.adapters.MonthOverviewTitleHolder;
import net.dalmevia.android.clockworktomato.adapters.MonthProjectRecapHolder;
import net.dalmevia.android.clockworktomato.adapters.MonthSummaryHolder;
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
import net.dalmevia.android.utils.widgets.ProgressPieDrawable;
import net.dalmevia.android.utils.widgets.WeekStripDrawable;

public final class WeekOverviewFragment extends LogsFragment implements OnItemClickListener {

    ActivityStats projects;
    MonthLogAdapter adapter;
    ArrayList<IntPair> rows = new ArrayList<>();
    TaskParser taskParser;
    /**
     * Seconds per week, indexed like the OVERVIEW rows. It is rebuilt with seven zero slots by
     * each prepareData.
     */
    long[] weekTotals;
    private View.OnClickListener weekClickListener = new WeekClickListener(this);

    public WeekOverviewFragment() {
        
    }

    @Override
    protected void setupRecyclerView(RecyclerView recyclerView) {
        super.setupRecyclerView(recyclerView);
        adapter = new MonthLogAdapter(getActivity(), rows, this);
        adapter.monthBinder = this;
        recyclerView.setAdapter(adapter);
    }

    /**
     * Week strips get their own click listener in displayWeeks, so row clicks need no handling.
     */
    @Override
    public void onItemClick(View view, int position) {
    }

    public void displayHeader(MonthSummaryHolder h) {
        if (loading) return;
        try {
            TextView dateLabel, pomodorosLabel, totalTimeLabel;
            if (h == null) {
                dateLabel = (TextView) summaryView.findViewById(R.id.summary_lbl_date);
                pomodorosLabel = (TextView) summaryView.findViewById(R.id.summary_lbl_pomodoros);
                totalTimeLabel = (TextView) summaryView.findViewById(R.id.summary_lbl_total_time);
            } else {
                dateLabel = h.dateLabel;
                pomodorosLabel = h.pomodorosLabel;
                totalTimeLabel = h.totalTimeLabel;
            }
            // The locale's long date pattern is reduced to month and year. Example: "EEEE, MMMM d,
            // y" loses EEEE and d to become ", MMMM , y"; " ," becomes ","; the leading ", " is
            // trimmed, leaving "MMMM, y".
            String format = ((SimpleDateFormat) DateFormat.getLongDateFormat(AppData.getContext())).toLocalizedPattern();
            // remove day number and weekday string
            format = format.replace("EEEE", "").replace("d .", "").replace("d.", "").replace("d", "");
            format = format.replaceAll(" ,", ",").replaceAll("[, ]*$", "").replaceAll("^[, ]*", "");
            // Marks the ", " separator and the year with § for styleMarkup to style.
            format = DateTimeUtils.wrapMatches(format, ", ", "§");
            format = DateTimeUtils.wrapMatches(format, "y", "§");
            Date date = new Date(dateMillis);
            SimpleDateFormat fmt = new SimpleDateFormat(format);
            dateLabel.setText(DateTimeUtils.styleMarkup(fmt.format(date)));
            pomodorosLabel.setText(String.valueOf(entries.size()));
            backgroundSetter.setBackground(pomodorosLabel, new ProgressPieDrawable(projects));
            totalTimeLabel.setText(DateTimeUtils.formatDuration(projects.getTotalTime()));
            return;
        } catch (Exception e) {
            Logger.infoException(e, "subDisplayHeader", new Object[0]);
            return;
        }
    }

    /**
     * index is the OVERVIEW row's week number within the month. The start date is recomputed the
     * same way as in prepareData, so the label matches weekTotals[index].
     */
    public void displayWeeks(MonthOverviewItemHolder h, int index) {
        if (loading) return;
        try {
            Calendar cal = DateTimeUtils.calendarAt(dateMillis);
            DateTimeUtils.truncateToPeriod(cal, 2);
            // shift by the configured first hour of day
            cal.add(Calendar.HOUR_OF_DAY, (PrefInt.mFirstHourOfDay.value - 1) * 6);
            // Annoyance: 1st column of calendar shows the last days of the previous month
            boolean startsHere = true;
            // Later rows jump to the first weekday and add index weeks, so they always begin on
            // the first day of a week. Row 0 keeps the month's truncated start date, which can
            // fall mid-week; its start label then stays blank.
            if (index != 0) {
                cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
                cal.add(Calendar.WEEK_OF_YEAR, index);
                startsHere = true;
            } else {
                int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                startsHere = dayOfWeek == cal.getFirstDayOfWeek();
            }
            long startDate = cal.getTimeInMillis();
            // compute end date
            Calendar end = (Calendar) cal.clone();
            String lbl;
            int prevMonth = cal.get(Calendar.MONTH);
            int prevWeek = cal.get(Calendar.WEEK_OF_YEAR);
            boolean sameWeek = true;
            // Steps a day at a time until the month or week number changes, then backs off one
            // day, so end is the week's last day inside the month. Example: a week starting on the
            // 29th of a 30-day month steps to the 1st of the next month, stops, and backs off to
            // the 30th.
            while (sameWeek) {
                end.add(Calendar.DAY_OF_YEAR, 1);
                sameWeek = prevMonth == end.get(Calendar.MONTH) && prevWeek == end.get(Calendar.WEEK_OF_YEAR);
            }
            end.add(Calendar.DAY_OF_YEAR, -1);
            // True when end is the day before the first weekday. Example: with Sunday (1) first
            // and end on Saturday (7), (7 - 1 + 8) % 7 is 0. A week cut by the month's end leaves
            // its end label blank.
            boolean endsHere = (end.get(Calendar.DAY_OF_WEEK) - end.getFirstDayOfWeek() + 8) % 7 == 0;
            lbl = startsHere ? "" + cal.get(Calendar.DAY_OF_MONTH) : "";
            h.startDateLabel.setText(lbl);
            lbl = endsHere ? "" + end.get(Calendar.DAY_OF_MONTH) : "";
            h.endDateLabel.setText(lbl);
            if (weekTotals[index] > 0)
                h.countLabel.setText(DateTimeUtils.formatDuration(weekTotals[index]));
            else
                h.countLabel.setText("");
            backgroundSetter.setBackground(h.weekBackground, new WeekStripDrawable(startDate));
            // Only weeks that began before now get a tag and a listener; future weeks drop any
            // listener a recycled holder still had.
            boolean enabled = startDate < DateTimeUtils.newCalendar().getTimeInMillis();
            if (enabled) {
                h.weekBackground.setTag(startDate);
                h.weekBackground.setOnClickListener(weekClickListener);
            } else {
                h.weekBackground.setTag(-1);
                h.weekBackground.setOnClickListener(null);
            }
            Logger.unindent();
        } catch (Exception e) {
            Logger.infoException(e, "subDisplayOverview", new Object[0]);
        }
    }

    public void displayWeekdays(MonthOverviewTitleHolder h) {
        Calendar cal = DateTimeUtils.calendarAt(dateMillis);
        // start from the first day of the week
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        for (int i = 0; i < 7; ++i) {
            long day = cal.getTimeInMillis();
            Date date = new Date(day);
            String dayOfWeek = new SimpleDateFormat("EEEEE").format(date);
            h.dayLabels[i].setText(dayOfWeek);
            cal.add(Calendar.DAY_OF_WEEK, 1);
        }
    }

    /**
     * position indexes projects.items; the bounds check catches holders bound after the project
     * list shrank.
     */
    public void displayProjects(MonthProjectRecapHolder h, int position) {
        if (loading) return;
        try {
            if (position >= projects.items.size()) {
                Logger.warn("WARNING: subDisplayProjects, index out of bounds %d/%d", position, projects.items.size());
                return;
            }
            Project project = projects.getItem(position);
            h.countLabel.setText("" + project.recordCount);
            h.durationLabel.setText(DateTimeUtils.formatDuration(project.totalTime));
            h.nameLabel.setText(project.name);
            h.nameLabel.setTextColor(project.color.color);
            h.percentageLabel.setText("" + project.percentage);
            backgroundSetter.setBackground(h.background, new PercentBarDrawable(h.background, project.color.color, project.percentage));
            return;
        } catch (Exception e) {
            Logger.infoException(e, "subDisplayProjects", new Object[0]);
            return;
        }
    }

    @Override
    protected void prepareData() {
        taskParser = new TaskParser();
        projects = new ActivityStats();
        int recordsCount = entries.size();
        for (int i = 0; i < recordsCount; ++i) {
            LogRecord rec = entries.get(i);
            String task = rec.getExtra();
            Todo item = new Todo(task);
            TaskParser.parseTask(item);
            Project project = item.getFirstProject();
            long duration = overlapSeconds(rec.startTime, rec.endTime);
            projects.addTime(project, duration);
            rec.color = project.color.color;
        }
        projects.computePercentages();
        // Seconds per week; week indices below follow the OVERVIEW row order.
        weekTotals = new long[]{0, 0, 0, 0, 0, 0, 0};
        // Same start computation as displayWeeks, so both agree on where each week begins.
        Calendar cal = DateTimeUtils.calendarAt(dateMillis);
        DateTimeUtils.truncateToPeriod(cal, 2);
        // shift by the configured first hour of day
        cal.add(Calendar.HOUR_OF_DAY, (PrefInt.mFirstHourOfDay.value - 1) * 6);
        long startDate = cal.getTimeInMillis();
        int currentMonth = cal.get(Calendar.MONTH);
        Calendar endDate = (Calendar) cal.clone();
        // Moves one month on and one day back to give the month's closing day, which bounds the
        // week count.
        endDate.add(Calendar.MONTH, 1);
        endDate.add(Calendar.DAY_OF_YEAR, -1);
        int totalWeekNumber = DateTimeUtils.weeksBetween(startDate, endDate.getTimeInMillis()) + 1;
        Logger.debug("Prepare data - totalWeekNumber:" + totalWeekNumber);
        for (int week = 0; week < totalWeekNumber; ++week) {
            cal.setTimeInMillis(startDate);
            // Moves to the week's first weekday, then skips any days still in the previous month;
            // for week 0 this lands back on the month's start.
            cal.add(Calendar.WEEK_OF_YEAR, week);
            cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
            // skip days of the week that lie outside the current month
            while (cal.get(Calendar.MONTH) != currentMonth) {
                cal.add(Calendar.DAY_OF_YEAR, 1);
            }
            // Record times are in seconds, so the week bounds are converted to seconds too.
            long weekStart = cal.getTimeInMillis() / 1000;
            int prevWeek = cal.get(Calendar.WEEK_OF_YEAR);
            // Advances until the day leaves the month or the week; weekEnd is one second before
            // that day.
            while (true) {
                if (((cal.get(Calendar.MONTH) != currentMonth) || (cal.get(Calendar.WEEK_OF_YEAR) != prevWeek))) {
                    break;
                }
                cal.add(Calendar.DAY_OF_YEAR, 1);
            }
            long weekEnd = cal.getTimeInMillis() / 1000 - 1;
            // Adds only the clipped overlap. Example: a week spanning 1000 to 1999 and a record
            // from 900 to 1500 add min(1500, 1999) - max(900, 1000) = 500 seconds.
            for (LogRecord rec : entries) {
                if ((rec.startTime < weekEnd)
                        && (rec.endTime > weekStart)) {
                    weekTotals[week] += Math.min(rec.endTime, weekEnd) - Math.max(rec.startTime, weekStart);
                }
            }
        }
        // now compile rows
        rows = new ArrayList<>();
        // The HEADER row exists only in single pane, where the summary is not shown outside the
        // list.
        if (!dualPane) {
            rows.add(new IntPair(RowType.HEADER, 0));
        }
        // overall stats
        rows.add(new IntPair(RowType.TITLE, 0));
        // month overview tile
        for (int i = 0; i < totalWeekNumber; ++i) {
            rows.add(new IntPair(RowType.OVERVIEW, i));
        }
        if (entries.size() > 0) {
            int projectCount = projects.items.size();
            // The breakdown appears only for two or more projects.
            if (projectCount > 1) {
                rows.add(new IntPair(RowType.PROJECTS_TITLE, 0));
                for (int i = 0; i < projectCount; ++i) {
                    rows.add(new IntPair(RowType.PROJECT, i));
                }
            }
        }
    }

    /**
     * Dual pane refreshes the summary outside the list directly. Then the new rows are swapped in
     * and the whole list is rebound.
     */
    @Override
    protected void displayData() {
        if (dualPane) {
            displayHeader(null);
        }
        Logger.debug("notify dataset changed");
        adapter.items = rows;
        adapter.notifyDataSetChanged();
    }
}
