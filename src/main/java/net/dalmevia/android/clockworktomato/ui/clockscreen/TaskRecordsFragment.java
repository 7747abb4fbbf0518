/*
 * Shows one day's log records as a list of typed rows. prepareData sums each record's overlapped
 * duration under the first project parsed from its task text. It then builds rows, a list of (row
 * type, index) pairs that the adapter renders, with this fragment set as its view binder and the
 * display methods filling each holder. The index slot points into projects.items for PROJECT rows
 * and into entries for TASK rows. Clicking a record's edit or delete icon opens EditRecordActivity
 * or a red confirmation dialog; both paths end in reloadAndDisplayData.
 */
package net.dalmevia.android.clockworktomato.ui.clockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.JinyuMeng.pomonow.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.adapters.DayOverviewHolder;
import net.dalmevia.android.clockworktomato.adapters.OnItemClickListener;
import net.dalmevia.android.clockworktomato.adapters.OnItemLongClickListener;
import net.dalmevia.android.clockworktomato.adapters.LogRecordHolder;
import net.dalmevia.android.clockworktomato.adapters.LogSummaryHolder;
import net.dalmevia.android.clockworktomato.adapters.LogsAdapter;
import net.dalmevia.android.clockworktomato.adapters.ProjectRecapHolder;
import net.dalmevia.android.clockworktomato.anim.CollapseAnimation;
import net.dalmevia.android.clockworktomato.db.LogRecord;
import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.clockworktomato.statistics.ActivityStats;
import net.dalmevia.android.clockworktomato.statistics.DateTimeUtils;
import net.dalmevia.android.clockworktomato.statistics.IntPair;
import net.dalmevia.android.clockworktomato.stats.RowType;
import net.dalmevia.android.clockworktomato.todo.Project;
import net.dalmevia.android.clockworktomato.todo.Tag;
import net.dalmevia.android.clockworktomato.todo.TaskListController;
import net.dalmevia.android.clockworktomato.todo.TaskParser;
import net.dalmevia.android.clockworktomato.todo.Todo;
import net.dalmevia.android.clockworktomato.ui.activities.EditRecordActivity;
import net.dalmevia.android.libs.display.DensityUtils;
import net.dalmevia.android.libs.logging.Logger;
import net.dalmevia.android.utils.VibrationHelper;
import net.dalmevia.android.utils.dialogs.ButtonType;
import net.dalmevia.android.utils.dialogs.DialogColor;
import net.dalmevia.android.utils.dialogs.DialogActionListener;
import net.dalmevia.android.utils.dialogs.MessageDialog;
import net.dalmevia.android.utils.widgets.PercentBarDrawable;
import net.dalmevia.android.utils.widgets.PointerDrawable;
import net.dalmevia.android.utils.widgets.ProfileTimelineDrawable;
import net.dalmevia.android.utils.widgets.ProgressPieDrawable;
import net.dalmevia.android.utils.widgets.RoundRectDrawable;

public final class TaskRecordsFragment extends LogsFragment implements OnItemClickListener, OnItemLongClickListener {

    /**
     * Holds 6dp converted to pixels, set in setupRecyclerView and passed to every task's project
     * label RoundRectDrawable.
     */
    private float dividerWidth;
    /**
     * Per-project totals, rebuilt by each prepareData. The header pie, the total time and the
     * PROJECT rows all read from this one object.
     */
    ActivityStats projects;
    LogsAdapter adapter;
    /**
     * Each pair is (row type, index into that type's data). prepareData replaces the list rather
     * than clearing it, so displayData must hand the new list to the adapter.
     */
    ArrayList<IntPair> rows = new ArrayList<>();
    /**
     * Position of the first TASK row, used to ignore clicks on rows above it. While it is -1 no
     * position is filtered. A later day with no records leaves the old value in place.
     */
    private int recordsStartIndex = -1;
    TaskParser taskParser;
    /**
     * One listener shared by every delete dialog; the record id travels in each dialog's args, not
     * in the listener.
     */
    DialogActionListener deleteListener = new DeleteStatListener(this);

    public TaskRecordsFragment() {
        
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever result code the edit screen returned, so a changed or unchanged record
        // both show fresh data.
        reloadAndDisplayData();
    }

    @Override
    protected void setupRecyclerView(RecyclerView recyclerView) {
        super.setupRecyclerView(recyclerView);
        dividerWidth = DensityUtils.dpToPx(getActivity(), 6f);
        // The adapter starts with the rows list that exists at this moment. Each later prepareData
        // makes a new list, which displayData assigns to adapter.items.
        adapter = new LogsAdapter(getActivity(), rows, this, this);
        adapter.viewBinder = this;
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Skips header, title, overview and project rows. Example: single pane with one project
        // gives HEADER 0, TITLE 1, OVERVIEW 2, TASKS_TITLE 3, so recordsStartIndex is 4 and a
        // click at position 2 gives -2 and returns. The footer follows the records, so it passes
        // this check.
        if (position - recordsStartIndex < 0) return;
        int id = view.getId();
        switch (id) {
            case R.id.taskrecap_footer_close:
                GlobalSettings.clearTaskrecapFooter();
                reloadAndDisplayData();
                break;
            case R.id.logrecord_edit_task: {
                // The position comes from the view and the index from rows; both are checked
                // because the lists can change between binding and clicking.
                if (position >= rows.size()) {
                    Logger.warn("WARNING: editRecordTask1, index out of bounds %d/%d", position, rows.size());
                    return;
                }
                // For a TASK row the second slot is the record's index in entries.
                int recIndex = rows.get(position).second;
                if (recIndex >= entries.size()) {
                    Logger.warn("WARNING: editRecordTask2, index out of bounds %d/%d", recIndex, entries.size());
                    return;
                }
                LogRecord logRecord = entries.get(recIndex);
                Bundle args = new Bundle();
                args.putLong("EdReAc_LogDbId", logRecord.rowId);
                // Record times are stored in seconds; the edit screen receives milliseconds.
                args.putLong("EdReAc_StartTimeMillis", logRecord.startTime * 1000L);
                args.putLong("EdReAc_EndTimeMillis", logRecord.endTime * 1000L);
                args.putString("EdReAc_TaskName", logRecord.getExtra());
                Intent intent = new Intent(getActivity(), EditRecordActivity.class);
                intent.putExtras(args);
                // The request code is unused here; any result triggers onActivityResult, which
                // reloads.
                startActivityForResult(intent, 0);
                break;
            }
            case R.id.logrecord_delete_record: {
                if (position >= rows.size()) {
                    Logger.warn("WARNING: deleteRecord1, index out of bounds %d/%d", position, rows.size());
                    return;
                }
                int recIndex = rows.get(position).second;
                if (recIndex >= entries.size()) {
                    Logger.warn("WARNING: deleteRecord2, index out of bounds %d/%d", recIndex, entries.size());
                    return;
                }
                LogRecord logRecord = entries.get(recIndex);
                long logRecId = logRecord.rowId;
                Logger.debug("deleteRecord id=" + logRecId);
                Activity activity = getActivity();
                String title = activity.getString(R.string.stats_delete_title);
                String msg = activity.getString(R.string.stats_delete_confirm) + "\n" + "\n";
                // Formats the start date with the device locale's long date pattern, converting
                // seconds to milliseconds first.
                msg += new SimpleDateFormat(((SimpleDateFormat) DateFormat.getLongDateFormat(AppData.getContext())).toLocalizedPattern()).format(new Date(logRecord.startTime * 1000L)) + ",\n";
                msg += "@ " + DateTimeUtils.formatTimeSpanned(logRecord.startTime) + "\n";
                // This is the raw endTime minus startTime. The row itself shows the overlapSeconds
                // value, so for a clipped record the two can differ.
                msg += activity.getString(R.string.stats_CSV_duration) + ": " + DateTimeUtils.formatDuration(logRecord.endTime - logRecord.startTime);
                msg += "\n" + "\n" + logRecord.getExtra();
                MessageDialog dlg = new MessageDialog(activity, title, msg);
                // DeleteStatListener reads the id back under this same key.
                dlg.args.putLong("STAT_ID", logRecId);
                dlg.messageCentered = true;
                // The centering flag is also stored in the dialog's values under its own key,
                // alongside the field.
                dlg.put("DSM_message_centered_horiz", dlg.messageCentered);
                dlg.dimScreen();
                dlg.setTitleColor(DialogColor.RED);
                dlg.setButtonType(ButtonType.CANCEL_OK);
                dlg.setFinishOnTouchOutside(true);
                dlg.actionListener = deleteListener;
                dlg.setTag(1003);
                dlg.show();
                break;
            }
            default:
                break;
        }
    }

    /**
     * A null holder means dual pane: displayData passes null, and the labels are found in
     * summaryView outside the list. Otherwise the holder belongs to the HEADER row. Every record
     * counts as one in the pomodoro figure. Any exception is logged and swallowed, so a failed
     * bind leaves the labels as they were.
     */
    public void displayHeader(LogSummaryHolder h) {
        if (loading) return;
        try {
            TextView dateView, pomodorosView, totalTimeView;
            if (h == null) {
                dateView = (TextView) summaryView.findViewById(R.id.summary_lbl_date);
                pomodorosView = (TextView) summaryView.findViewById(R.id.summary_lbl_pomodoros);
                totalTimeView = (TextView) summaryView.findViewById(R.id.summary_lbl_total_time);
            } else {
                dateView = h.dateView;
                pomodorosView = h.pomodorosView;
                totalTimeView = h.totalTimeView;
            }
            dateView.setText(DateTimeUtils.formatLongDateStyled(dateMillis));
            pomodorosView.setText(String.valueOf(entries.size()));
            backgroundSetter.setBackground(pomodorosView, new ProgressPieDrawable(projects));
            totalTimeView.setText(DateTimeUtils.formatDuration(projects.getTotalTime()));
            return;
        } catch (Exception e) {
            Logger.infoException(e, "subDisplayHeader", new Object[0]);
            return;
        }
    }

    /**
     * The frame gets a timeline built from null, and the line gets one built from the day's
     * entries bounded by startTime and endTime.
     */
    public void displayOverview(DayOverviewHolder h) {
        if (loading) return;
        try {
            backgroundSetter.setBackground(h.frameView, new ProfileTimelineDrawable(null));
            backgroundSetter.setBackground(h.lineView, new ProfileTimelineDrawable(entries, startTime, endTime));
        } catch (Exception e) {
            Logger.infoException(e, "subDisplayOverview", new Object[0]);
        }
    }

    /**
     * position is the PROJECT row's index into projects.items, not an adapter position.
     */
    public void displayProjects(ProjectRecapHolder h, int position) {
        if (loading) return;
        try {
            // Here the ActivityStats item shows recordCount as the record count, totalTime as the
            // duration and percentage as the percentage.
            Project project = projects.getItem(position);
            h.countView.setText("" + project.recordCount);
            h.durationView.setText(DateTimeUtils.formatDuration(project.totalTime));
            h.nameView.setText(project.name);
            h.nameView.setTextColor(project.color.color);
            h.percentageView.setText("" + project.percentage);
            backgroundSetter.setBackground(h.backgroundView, new PercentBarDrawable(h.backgroundView, project.color.color, project.percentage));
            return;
        } catch (Exception e) {
            Logger.infoException(e, "subDisplayProjects", new Object[0]);
            return;
        }
    }

    /**
     * position is the TASK row's index into entries. The bounds check guards against a holder
     * bound after entries shrank.
     */
    public void displayTasks(LogRecordHolder h, int position) {
        if (loading) return;
        if (position >= entries.size()) {
            Logger.warn("WARNING: subDisplayTasks, index out of bounds %d/%d", position, entries.size());
            return;
        }
        try {
            LogRecord logRecord = entries.get(position);
            h.startTimeLabel.setText(DateTimeUtils.formatTimeSpanned(logRecord.startTime));
            h.endTimeLabel.setText(DateTimeUtils.formatTimeSpanned(logRecord.endTime));
            // Shows overlapSeconds, the same measure prepareData passes to projects.addTime for
            // this record.
            h.durationLabel.setText(DateTimeUtils.formatDuration(overlapSeconds(logRecord.startTime, logRecord.endTime)));
            String task = logRecord.getExtra();
            int color;
            Tag project;
            // A record with empty task text gets noProject's colour and name, and both task labels
            // are hidden. Otherwise the text is parsed, styled, and its first project supplies the
            // colour.
            if (task.length() > 0) {
                Todo item = new Todo(task);
                TaskParser.parseTask(item);
                item.buildPlainStyledText();
                project = item.getFirstProject();
                h.taskLabel.setText(item.plainStyledText);
                h.taskProjectLabel.setVisibility(View.VISIBLE);
                h.taskLabel.setVisibility(View.VISIBLE);
            } else {
                project = TaskListController.noProject;
                h.taskProjectLabel.setVisibility(View.GONE);
                h.taskLabel.setVisibility(View.GONE);
            }
            color = project.color.color;
            backgroundSetter.setBackground(h.colorBar, new PointerDrawable(color));
            h.taskProjectLabel.setText(project.name);
            backgroundSetter.setBackground(h.taskProjectLabel, new RoundRectDrawable(color, dividerWidth));
            // Hidden on every bind so a recycled holder never shows actions opened on another
            // record; a long press reveals them.
            h.actions.setVisibility(View.GONE);
            h.editTaskIcon.setTintColor(color);
            h.deleteIcon.setTintColor(color);
        } catch (Exception e) {
            Logger.infoException(e, "subDisplayTasks", new Object[0]);
        }
    }

    /**
     * Only the record background reacts; it vibrates and animates the actions row. The method
     * always returns false, so the long click is never reported as consumed.
     */
    @Override
    public boolean onItemLongClick(View view, int position) {
        if (position - recordsStartIndex < 0) return false;
        int id = view.getId();
        switch (id) {
            case R.id.logrecord_bg:
                VibrationHelper.vibrate();
                View actions = view.findViewById(R.id.logrecord_actions);
                actions.startAnimation(new CollapseAnimation(actions, 300, 3, false));
                view.invalidate();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Each record is parsed for its first project, its overlapped seconds are added to that
     * project, and its colour is set to the project's colour.
     */
    @Override
    protected void prepareData() {
        long duration;
        taskParser = new TaskParser();
        projects = new ActivityStats();
        for (LogRecord rec : entries) {
            String task = rec.getExtra();
            Todo item = new Todo(task);
            TaskParser.parseTask(item);
            Project project = item.getFirstProject();
            duration = overlapSeconds(rec.startTime, rec.endTime);
            projects.addTime(project, duration);
            rec.color = project.color.color;
        }
        // Runs once after all addTime calls, since percentages need the final total.
        projects.computePercentages();
        rows = new ArrayList<>();
        // The HEADER row exists only in single pane; dual pane shows the summary outside the list.
        if (!dualPane) {
            rows.add(new IntPair(RowType.HEADER, 0));
        }
        // An empty day yields only the HEADER row in single pane, or no rows at all in dual pane.
        if (entries.size() > 0) {
            rows.add(new IntPair(RowType.TITLE, 0));
            rows.add(new IntPair(RowType.OVERVIEW, 0));
            int projectCount = projects.items.size();
            // A single project would just repeat the header totals, so the breakdown appears only
            // for two or more projects.
            if (projectCount > 1) {
                rows.add(new IntPair(RowType.PROJECTS_TITLE, 0));
                for (int i = 0; i < projectCount; ++i) {
                    rows.add(new IntPair(RowType.PROJECT, i));
                }
            }
            int recordsCount = entries.size();
            rows.add(new IntPair(RowType.TASKS_TITLE, 0));
            // Equals the index of the row added next, the first TASK row.
            recordsStartIndex = rows.size();
            for (int i = 0; i < recordsCount; ++i) {
                rows.add(new IntPair(RowType.TASK, i));
            }
            if (GlobalSettings.shouldShowTaskrecapFooter())
                rows.add(new IntPair(RowType.FOOTER, 0));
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
