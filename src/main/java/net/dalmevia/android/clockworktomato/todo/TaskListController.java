package net.dalmevia.android.clockworktomato.todo;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;

import com.JinyuMeng.pomonow.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.adapters.HighlightTask;
import net.dalmevia.android.clockworktomato.adapters.TaskChildHolder;
import net.dalmevia.android.clockworktomato.adapters.TaskListAdapter;
import net.dalmevia.android.clockworktomato.anim.CollapseAnimation;
import net.dalmevia.android.clockworktomato.sync.TaskListFile;
import net.dalmevia.android.clockworktomato.profiles.BooleanSetting;
import net.dalmevia.android.clockworktomato.profiles.PrefInt;
import net.dalmevia.android.clockworktomato.statistics.DateTimeUtils;

/**
 * 
 * Manages the list of tasks and its grouped, filtered presentation.
 * 
 */

public final class TaskListController {

    /**
     * The singleton instance
     */

    private static TaskListController instance = new TaskListController();

    /**
     * The lock to be used to protect data updates in multithreaded conditions 
     */

    final Object lock = new Object();
    
    /**
     * All the tasks in the list
     */

    public List tasks = new ArrayList();

    /**
     * Read once, when the singleton is created at class load.
     */
    public Locale locale = Resources.getSystem().getConfiguration().locale;

    /**
     * The project mapped to the sinkhole for tasks with no project tags
     */

    public static Project noProject;

    /**
     * The context mapped to the sinkhole for tasks with no context tags
     */

    public static TaskContext noContext;

    /**
     * Optional code to execute in the host activity when the task list is 
     * filtered, rebuilt and refreshed
     */

    public Runnable onRefresh;

    /**
     * Optional code to execute in the host activity when the task data
     * changes
     */

    public Runnable onDataChanged;

    /**
     * {@link WeakReference} to the linked task list adapter for this
     * controller
     */

    public WeakReference adapterRef;

    /**
     * Rows in the task list views, grouped by tag and tag-group, and sorted 
     * by priority and text 
     */

    public ArrayList rows = new ArrayList();

    /**
     * Visible rows: the headers and the tasks of the expanded groups
     */

    public ArrayList visibleRows = new ArrayList();

    /**
     * The current sorting mode
     */

    public GroupingMode sortMode = GroupingMode.PROJECT_PRIORITY_ALPHA;

    /**
     * Flag indicating if completed items should be shown
     */

    public boolean showCompleted = true;

    /**
     * Private constructor, use {@link #getInstance()}
     */

    private TaskListController() {

        // This runs during class initialisation, because instance is created in a static
        // initialiser. AppData must already hold a context by then.
        Context context = AppData.getContext();
        // UNUSED takes its color from a preference before the sink tags adopt it, so their headers
        // follow that setting.
        Palette.UNUSED.color = PrefInt.mColorSimpleLogs.value;
        // The sink tags are obtained through TagRegistry, so they are registered, listed and
        // sorted like any other tag, under localized names.
        noProject = TagRegistry.getProject(context.getString(
            R.string.tasklist_projectless));
        noProject.color = Palette.UNUSED;
        noContext = TagRegistry.getContext(context.getString(
            R.string.tasklist_contextless));
        noContext.color = Palette.UNUSED;
        Priority.NONE.text = context.getString(R.string.tasklist_priorityless);
        Priority.initDefaults();
        noContext.color = Palette.UNUSED;
    }

    /**
     * Return the singleton instance
     * 
     * @return the singleton instance
     */

    public static TaskListController getInstance() {

        return TaskListController.instance;
    }

    /**
     * Rebuilds rows from tasks in this order: refresh the tag usage flags, sort the tag lists,
     * filter the tasks, then emit a header and sorted task rows for each non-empty group. Both
     * shown callers hold lock.
     */
    private final void rebuildRows() {

        /* -----------------------------------------------------------------------------
         *
         * Sorter used to order the tasks of each group
         *
         * ----------------------------------------------------------------------------- */

        TaskSorter sorter = new TaskSorter();

        /* -----------------------------------------------------------------------------
         *
         * For housekeeping, mark in use the projects and contexts found in any
         * task
         *
         * ----------------------------------------------------------------------------- */

        List projects       = TagRegistry.getProjects();
        List contexts       = TagRegistry.getContexts();
        for (Iterator it = projects.iterator(); it.hasNext(); ) {
            Project p = (Project) it.next();
            p.usage = 0;
        }
        for (Iterator it = TagRegistry.getContexts().iterator(); it.hasNext(); ) {
            TaskContext c = (TaskContext) it.next();
            c.usage = 0;
        }
        // The sink tags always count as used, even when no task refers to them.
        noProject.usage = 1;
        noContext.usage = 1;

        // usage is a flag, not a count: any task carrying the tag sets it to 1.
        for (Iterator it = tasks.iterator(); it.hasNext(); ) {

            Todo todo = (Todo) it.next();
            for (Iterator it2 = todo.projects.iterator(); it2.hasNext(); ) {
                Project p = (Project) it2.next();
                p.usage = 1;
            }
            for (Iterator it2 = todo.contexts.iterator(); it2.hasNext(); ) {
                TaskContext c = (TaskContext) it2.next();
                c.usage = 1;
            }
        }

        /* ---------------------------------------------------------------------------------------------
         *
         * Now prune projects and contexts that are not in use anymore by any task
         *
         * ---------------------------------------------------------------------------------------------*/

        for (int i = projects.size() - 1; i >= 0; i--) {
            Project p = (Project) projects.get(i);
            if (p.usage == 0) {
                TagRegistry.pruneProjects();
                break;
            }
        }
        for (int i = contexts.size() - 1; i >= 0; i--) {
            TaskContext c = (TaskContext) contexts.get(i);
            if (c.usage == 0) {
                TagRegistry.pruneContexts();
                break;
            }
        }
        // This sorts the registry's shared lists in place, by name and ignoring case. The groups
        // below follow this order.
        java.util.Collections.sort(TagRegistry.getProjects());
        java.util.Collections.sort(TagRegistry.getContexts());

        /* ---------------------------------------------------------------------------------------------
         *
         * Now make a first filtering pass on the active items of this task list
         *
         * ---------------------------------------------------------------------------------------------*/

        ArrayList filteredTasks = new ArrayList();
        for (Iterator it = tasks.iterator(); it.hasNext(); ) {

            Todo todo = (Todo) it.next();
            // A task is shown when at least one of its tags is enabled. With empty project and
            // context lists it stays hidden.
            boolean visible = false;
            for (Iterator it2 = todo.projects.iterator(); it2.hasNext(); ) {
                Project p = (Project) it2.next();
                visible |= p.enabled;
            }
            for (Iterator it2 = todo.contexts.iterator(); it2.hasNext(); ) {
                TaskContext c = (TaskContext) it2.next();
                visible |= c.enabled;
            }
            // When showCompleted is off, completed tasks are dropped whatever their tags.
            if (!this.showCompleted && todo.completed) {
                visible = false;
            }
            if (visible) {
                filteredTasks.add(todo);
                // Styled text is rebuilt only for the tasks that pass the filter, always for the
                // light theme and with no forced highlight.
                todo.buildStyledText(false, false);
            }
        }

        /* ---------------------------------------------------------------------------------------------
         *
         * Now build the header and task rows for the current grouping
         *
         * ---------------------------------------------------------------------------------------------*/

        this.rows.clear();
        switch (this.sortMode) {
        case PROJECT_PRIORITY_ALPHA:
            for (Iterator it = TagRegistry.getProjects().iterator(); it.hasNext(); ) {
                Project p = (Project) it.next();
                if (!p.enabled) {
                   continue;
                }
                
                /* -----------------------------------------------------------------------------
                 *
                 * Collect all tasks that have this project into a collection
                 *
                 * ----------------------------------------------------------------------------- */

                ArrayList todosInProject = new ArrayList();
                for (Iterator it2 = filteredTasks.iterator(); it2.hasNext(); ) {
                    Todo todo = (Todo) it2.next();
                    if (todo.hasProject(p)) {
                        todosInProject.add(todo);
                    }
                }
                
                /* -----------------------------------------------------------------------------
                 *
                 * If the collection is not empty, create the header row and sort all the todos
                 *
                 * ----------------------------------------------------------------------------- */

                if (todosInProject.size() > 0) {
                    HeaderRow r = new HeaderRow(p);
                    this.rows.add(r);
                    Collections.sort(todosInProject, sorter.comparator);
                    for (Iterator it2 = todosInProject.iterator(); it2.hasNext(); ) {
                        Todo todo = (Todo) it2.next();
                        // Task rows take the group's color, not the colors of the task's other
                        // tags.
                        TaskRow r2 = new TaskRow(todo, p.getColor());
                        this.rows.add(r2);
                    }
                }
            }
            break;

        case CONTEXT_PRIORITY_ALPHA:
            for (Iterator it = TagRegistry.getContexts().iterator(); it.hasNext(); ) {
                TaskContext ctx = (TaskContext) it.next();
                if (!ctx.enabled) {
                   continue;
                }
                /* -----------------------------------------------------------------------------
                 *
                 * Collect all tasks that have this context into a collection
                 *
                 * ----------------------------------------------------------------------------- */

                ArrayList todosInContext = new ArrayList();
                for (Iterator it2 = filteredTasks.iterator(); it2.hasNext(); ) {
                    Todo todo = (Todo) it2.next();
                    if (todo.hasContext(ctx)) {
                        todosInContext.add(todo);
                    }
                }
                
                /* -----------------------------------------------------------------------------
                 *
                 * If the collection is not empty, create the header row and sort all the todos
                 *
                 * ----------------------------------------------------------------------------- */

                if (todosInContext.size() > 0) {
                    HeaderRow r = new HeaderRow(ctx);
                    this.rows.add(r);
                    Collections.sort(todosInContext, sorter.comparator);
                    for (Iterator it2 = todosInContext.iterator(); it2.hasNext(); ) {
                        Todo todo = (Todo) it2.next();
                        TaskRow r2 = new TaskRow(todo, ctx.getColor());
                        this.rows.add(r2);
                    }
                }
            }
            break;

        case PRIORITY_ALPHA:
            // Groups follow the Priority declaration order, with a header only for levels that
            // have tasks.
            for (int i = 0, lim = Priority.values().length; i < lim; i++) {
                Priority p = Priority.values()[i];
                ArrayList todosOfLevel = new ArrayList();
                for (Iterator it2 = filteredTasks.iterator(); it2.hasNext(); ) {
                    Todo todo = (Todo) it2.next();
                    if (todo.priority == p) {
                        todosOfLevel.add(todo);
                    }
                }
                if (todosOfLevel.size() > 0) {
                    HeaderRow r = new HeaderRow(p);
                    this.rows.add(r);
                    Collections.sort(todosOfLevel, sorter.comparator);
                    for (Iterator it2 = todosOfLevel.iterator(); it2.hasNext(); ) {
                        Todo todo = (Todo) it2.next();
                        TaskRow r2 = new TaskRow(todo, p.color);
                        this.rows.add(r2);
                    }
                }
            }
            break;

        // Any other mode leaves rows empty.
        default:
            break;
        }

        /* -----------------------------------------------------------------------------
         *
         * Assign positions, which are used to bind todo tasks in a filtered list
         *
         * ----------------------------------------------------------------------------- */

        for (int i = 0, lim = this.rows.size(); i < lim; i++) {
            // position is the index in rows. Visible rows map back to the full list through it.
            Row r = (Row) rows.get(i);
            r.position = i;
        }

        /* -----------------------------------------------------------------------------
         *
         * Set rows that are last in group for best layout in child list frame
         *
         * ----------------------------------------------------------------------------- */

        boolean lastInGroup = true;
        // Walks backwards: a task is last in its group when the row after it is a header or it is
        // the final row. E.g. H T T H T marks the tasks false, true, true.
        for (int i = this.rows.size() - 1; i >= 0; i--) {
            Row r = (Row) rows.get(i);
            if (r.isTask()) {
                ((TaskRow) r).lastInGroup = lastInGroup;
            }
            lastInGroup = r.isHeader();
        }
    }

    /**
     * Given the list of all rows, rebuild the visible rows, in which the 
     * <pre>filteredPosition</pre> attribute is set
     */

    private void rebuildVisibleRows() {

        // Headers are always visible, and their task rows follow only when the header is checked.
        // filteredPosition ends up equal to the index in visibleRows.
        this.visibleRows.clear();
        int count = 0;

        // Starts true, so any task rows placed before the first header would be kept.
        boolean groupVisible = true;
        for (Iterator it = this.rows.iterator(); it.hasNext(); ) {
            Row r = (Row) it.next();
            if (r.isHeader()) {
                groupVisible = ((HeaderRow) r).isChecked();
            }
            if (r.isHeader() || groupVisible) {
                this.visibleRows.add(r);
                r.filteredPosition = count++;
            }
        }
    }

    /* =========================================================================
     *
     * UI interface methods
     *
     * ========================================================================= */


    public final void notifyRowChanged(int pos) {

        ((TaskListAdapter) this.adapterRef.get()).notifyItemChanged(pos);
    }

    /**
     * Insert or append a new task into the array of tasks in this controller
     * and perform UI updates on the task group that received insertion
     * 
     * @param task the task to add
     */

    public final void insertTask(Todo task) {

        // The caller must add task to tasks first; this method only rebuilds the rows, expands the
        // groups and highlights.
        synchronized (this.lock) {

            /* -----------------------------------------------------------------------------
             *
             * Rebuild all the rows, including the inserted task
             *
             * ----------------------------------------------------------------------------- */

            this.rebuildRows();

            /* -----------------------------------------------------------------------------
             *
             * Find and expand the inserted task group, track the highlighted position
             *
             * ----------------------------------------------------------------------------- */

            int toHighlight = -1;
            boolean expandTask = false;
            // Walks backwards so that expandTask, set by a matching task row, reaches the header
            // that opens its group. If the task sits in several groups, each of them is expanded,
            // and toHighlight ends at the first occurrence.
            for (int i = rows.size() - 1; i >= 0; i--) {
                Row r = (Row) rows.get(i);
                if (r.isTask()) {
                    TaskRow tr = (TaskRow) r;
                    if (tr.task == task) {
                        toHighlight = r.position;
                        expandTask = true;
                    }
                } else {
                    HeaderRow hr = (HeaderRow) r;
                    // Groups that are already expanded stay expanded. The flag resets at every
                    // header.
                    hr.setChecked(hr.isChecked() || expandTask);
                    expandTask = false;
                }
            }
            this.rebuildVisibleRows();
            ((TaskListAdapter) this.adapterRef.get()).notifyDataSetChanged();
            if (toHighlight >= 0) {
                int cnt = 0;
                // cnt is the index in visibleRows, which is the adapter position to highlight.
                for (Iterator it = this.visibleRows.iterator(); it.hasNext(); cnt++) {
                    Row r = (Row) it.next();
                    if (r.position == toHighlight){
                        new HighlightTask((TaskListAdapter) this.adapterRef.get(), cnt).execute();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Parse the raw task text into a task, setting its completion date to the
     * actual date if the mTodoAddCompletionDate setting is enabled, and insert
     * it in the task list. 
     * 
     * @param taskText the raw task text
     * @param preserveCompletion if true, don't overwrite completion date
     * @return true if a new task has been effectively created
     */

    public final boolean addTaskFromText(String taskText, boolean preserveCompletion) {

        // Returns false and adds nothing when the parser returns null.
        boolean saved = false;
        TaskListFile fileBridge = new TaskListFile();
        Todo task = fileBridge.parseTask(taskText);
        if (task != null) {
            // A completed task's parsed completion date is replaced by today only when
            // preserveCompletion is false and the setting is on.
            if (task.completed && !preserveCompletion) {
                if (BooleanSetting.mTodoAddCompletionDate.value) {
                    task.completionDate = DateTimeUtils.todayKey();
                }
            }
            // The task must be in tasks before insertTask runs, because rows are rebuilt from that
            // list.
            this.tasks.add(task);
            this.insertTask(task);
            this.notifyDataChanged();
            saved = true;
        }
        return saved;
    }

    /**
     * Run the data changed callback, if any 
     */

    public final void notifyDataChanged() {

        if (this.onDataChanged != null) {
            this.onDataChanged.run();
        }
    }

    /**
     * Notify the adapter that the visible row at the given position has been
     * removed
     * 
     * @param toRemove the removed position
     */

    public final void notifyRowRemoved(int toRemove) {

        // Needs the adapter behind adapterRef to still be alive.
        TaskListAdapter ar = (TaskListAdapter) this.adapterRef.get();
        ar.notifyItemRemoved(toRemove);
    }

    /**
     * Return the visible row at position 
     * 
     * @param i the position to be looked up
     */

    public final Row getRow(int i) {

        // i is a visible position, not an index in rows.
        return (Row) this.visibleRows.get(i);
    }

    /**
     * Rebuild all the rows and the visible ones, then run the refresh callback 
     */

    public final void refresh() {

        // Both rebuilds and the callback run under lock, so onRefresh sees consistent rows.
        synchronized (this.lock) {
            rebuildRows();
            rebuildVisibleRows();
            if (onRefresh != null){
                onRefresh.run();
            }
        }
    }

    /**
     * Run {@link #refresh()} later in an handler to minimize screen jittering
     */

    public final void refreshLater() {

        // new Handler() binds to the calling thread's Looper, so call this from a thread that has
        // one. refresh then runs 500 ms later on that thread.
        new Handler().postDelayed(new RefreshRunnable(this), 500);
    }

    /**
     * Remove the header row at index and its visible task rows from the
     * filtered collection and the UI setup. The intended use is removing a
     * project or a context in bulk.
     * 
     * @param index position of the header row in the visible rows 
     */

    public final void removeRow(int index) {

        // index must point to a header row in visibleRows, or the cast fails.
        HeaderRow searchBy = (HeaderRow) visibleRows.get(index);
        String searchFor = searchBy.getText();

        int itemsRemoved = 0;
        // A collapsed header has no visible task rows, so only the header itself goes.
        if (searchBy.isChecked()) {
            for (int i = index + 1, lim = visibleRows.size(); i < lim; i++) {
                Row r = (Row) visibleRows.get(i);
                if (r.isHeader()) {
                    break;
                }
                itemsRemoved++;
            }
        }
        // Removes from the highest index down so lower indices stay valid. E.g. a header at 3 with
        // two tasks removes 5, 4 and 3, notifying each.
        for (int i = index + itemsRemoved; i >= index; i--) {
            visibleRows.remove(i);
            notifyRowRemoved(i);
        }

        /* -----------------------------------------------------------------------------
         *
         * (1) Detach this project or context from all the tasks it was found into
         *
         * (2) Match all these tasks against the base task parser once again: if
         *     one of them is not a task anymore, remove it from the list.
         *
         * ----------------------------------------------------------------------------- */

        TaskParser parser = new TaskParser(this);
        ArrayList toDelete = null;
        switch (this.sortMode) {
        case PROJECT_PRIORITY_ALPHA:
            // The header text is the tag's name and lookup ignores case, so this returns the
            // registered instance rather than creating a new one.
            Project p = TagRegistry.getProject(searchFor);
            toDelete = new ArrayList();
            for (Iterator it = tasks.iterator(); it.hasNext(); ) {
                Todo todo = (Todo) it.next();
                if (todo.hasProject(p)) {
                    // The tag name is removed from the raw text and the task is parsed again.
                    // Tasks that no longer parse are removed only after the loop, so tasks is not
                    // changed while it is being iterated.
                    todo.rawText = p.removeName(todo.rawText);
                    if (!parser.parseTask(todo)) {
                        toDelete.add(todo);
                    }
                }
            }
            for (Iterator it = toDelete.iterator(); it.hasNext(); ) {
                this.tasks.remove( (Todo) it.next());
            }
            TagRegistry.pruneProjects();
            break;
        case CONTEXT_PRIORITY_ALPHA:
            TaskContext c = TagRegistry.getContext(searchFor);
            toDelete = new ArrayList();
            for (Iterator it = tasks.iterator(); it.hasNext(); ) {
                Todo todo = (Todo) it.next();
                if (todo.hasContext(c)) {
                    todo.rawText = c.removeName(todo.rawText);
                    if (!parser.parseTask(todo)) {
                        toDelete.add(todo);
                    }
                }
            }
            for (Iterator it = toDelete.iterator(); it.hasNext(); ) {
                this.tasks.remove( (Todo) it.next());
            }
            TagRegistry.pruneContexts();
            break;

        // In other modes the rows leave the view but no task is changed.
        default:  
            break;   
        }

        /* -----------------------------------------------------------------------------
         *
         * Now perform a post-delete cleanup, implemented through a delayed handler
         *
         * ----------------------------------------------------------------------------- */

        this.refreshLater();
        // Rows are rebuilt later, through refreshLater; the data callback runs now, before that
        // rebuild.
        this.notifyDataChanged();
    }

    /**
     * Toggle expansion on the clicked group
     * 
     * @param position
     */

    public final void toggleGroup(int position) {

        synchronized (this.lock) {

            /* -----------------------------------------------------------------------------
             *
             * Nothing to do on the row last animated by the adapter
             *
             * ----------------------------------------------------------------------------- */

            TaskListAdapter tla = (TaskListAdapter) this.adapterRef.get();
            // A tap on the row the adapter last animated is ignored. The check compares positions
            // in the full row list.
            if (tla.lastAnimIndex == getRow(position).position) {
                return;
            }

            Row r = getRow(position);
            if (r.isHeader()) {

                /* -----------------------------------------------------------------------------
                 * 
                 * Expand or collapse the group of a header row
                 *
                 * ----------------------------------------------------------------------------- */

                HeaderRow hr = (HeaderRow) getRow(position);
                // hr.position is the header's index in rows, while position is its index in
                // visibleRows.
                int toHighlight = hr.position;
                boolean shouldExpand = !hr.isChecked();
                if (shouldExpand) {
                    // The task rows following the header in rows are inserted after it in
                    // visibleRows. E.g. with the header at rows 4 and visible 1, rows 5 and 6 go
                    // to visible 2 and 3.
                    for (int i = toHighlight + 1, lim = rows.size(); i < lim && ((Row) rows.get(i)).isTask(); i++) {
                        int offset = i - toHighlight + position;
                        visibleRows.add(offset, rows.get(i));
                        tla.notifyItemInserted(offset);
                    }
                } else {
                    // Removing at the same index pulls the next row up each time, until a header
                    // or the end is reached.
                    while (position + 1 < visibleRows.size() && getRow(position + 1).isTask()) {
                        visibleRows.remove(position + 1);
                        notifyRowRemoved(position + 1);
                    }
                }
                // The state is stored on the tag or priority behind the header, so it survives a
                // rebuild of the rows.
                hr.setChecked(shouldExpand);
                // Insertions and removals shifted the rows, so every visible row is renumbered.
                int count = 0;
                for (Iterator it = visibleRows.iterator(); it.hasNext(); ) {
                    ((Row) it.next()).filteredPosition = count++;
                }
                // The header itself is redrawn to show its new state.
                notifyRowChanged(position);
            } else {

                /* -----------------------------------------------------------------------------
                 *
                 * Animate this task row, unless it is the pending one 
                 *
                 * ----------------------------------------------------------------------------- */

                int rowPosition = ((Row) tla.items.get(position)).position;
                // pendingChildAnimIndex holds a full-list position. Tapping the pending row again
                // only flushes its animation.
                int pendingIndex = tla.pendingChildAnimIndex;
                tla.flushPendingChildAnimation();
                if (rowPosition != pendingIndex) {
                    tla.flushPendingGroupAnimation();

                    try {
                        TaskChildHolder tch = (TaskChildHolder) TaskListAdapter.findHolderByPosition(tla.recyclerView, position);
                        // When the row has no bound view holder, no animation starts, but the row
                        // still becomes the pending one.
                        if (tch != null) {
                            View pickView = tch.pickView;
                            pickView.startAnimation(new CollapseAnimation(pickView, 200, 3, false));
                            tch.contentView.invalidate();
                        }

                        /* -----------------------------------------------------------------------------
                         *
                         * Remember this row as the pending one
                         *
                         * ----------------------------------------------------------------------------- */

                        tla.pendingChildAnimIndex = rowPosition;
                    } catch (Exception e) {}
                }
            }
        }
    }
}
