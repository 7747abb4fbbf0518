package net.dalmevia.android.clockworktomato.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.JinyuMeng.pomonow.R;

import java.util.ArrayList;
import java.util.List;

import net.dalmevia.android.clockworktomato.NewProcess;
import net.dalmevia.android.clockworktomato.backup.FileHelper;
import net.dalmevia.android.clockworktomato.db.AppDB;
import net.dalmevia.android.clockworktomato.dropbox.DropboxManager;
import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.clockworktomato.sync.SyncState;
import net.dalmevia.android.clockworktomato.todo.HeaderRow;
import net.dalmevia.android.clockworktomato.todo.Palette;
import net.dalmevia.android.clockworktomato.todo.Row;
import net.dalmevia.android.clockworktomato.todo.TagRegistry;
import net.dalmevia.android.clockworktomato.todo.TaskListController;
import net.dalmevia.android.clockworktomato.todo.TaskRow;
import net.dalmevia.android.utils.dialogs.MessageDialog;
import net.dalmevia.android.utils.dialogs.TaskEditDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Jobs 10 and 11: the task list, opened with the purchase set by the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TasklistActivityTest {

    /**
     * Fetched again in setUp, after newProcess, so it refers to the controller as the reset left
     * it.
     */
    private TaskListController list;

    /** A new process: globals, database and the task list memory are forgotten. */
    static void newProcess() throws Exception {
        // These are cleared before loadConfiguration so the configuration load runs against
        // uninitialised globals and a fresh database instance, as on a cold start.
        NewProcess.forget(GlobalSettings.class, "initialized", "expPackPurchased");
        NewProcess.forget(AppDB.class, "instance");
        NewProcess.loadConfiguration();
        // With no api set, no test starts already connected; the cloud tests connect explicitly
        // through saved preferences or the menu.
        DropboxManager.getInstance().api = null;
        forgetTasks();
        // background work runs at once, its results wait for the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The purchase is set last so the forget call above cannot clear it again.
        GlobalSettings.setExpPackPurchase(true);
    }

    /** The task list memory is lost, and with it the labels no task uses. */
    static void forgetTasks() {
        TaskListController c = TaskListController.getInstance();
        // Both callbacks are cleared before refresh, so refreshing the emptied list reaches no
        // listener left over from an earlier activity.
        c.onRefresh = null;
        c.onDataChanged = null;
        c.tasks = new ArrayList();
        c.refresh();
    }

    @Before
    public void setUp() throws Exception {
        newProcess();
        list = TaskListController.getInstance();
    }

    /**
     * Runs everything queued on the paused main looper, including the posted results of async
     * tasks whose background part already ran inline.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityController<TasklistActivity> open() {
        // setup runs create, start and resume; the idle afterwards lets the initial load post its
        // rows, so callers see a populated list.
        ActivityController<TasklistActivity> c = Robolectric.buildActivity(TasklistActivity.class).setup();
        idle();
        return c;
    }

    /**
     * RecyclerView creates view holders only during layout, so the view is measured by hand. 720
     * px is the 360 dp width at xhdpi (2x), and 4000 px of height gives every row of a short list
     * a holder.
     */
    static RecyclerView laidOut(Activity a) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recycler_view);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 4000);
        return rv;
    }

    /** Clicks the view of the given id in the visible row at position. */
    static void clickInRow(Activity a, int position, int viewId) {
        // findViewHolderForAdapterPosition gives null for position -1 or a row without a holder,
        // so a label or text the helpers cannot find fails here with a NullPointerException.
        View row = laidOut(a).findViewHolderForAdapterPosition(position).itemView;
        // An id of 0 clicks the whole row; the tests use this on a header row to show the tasks
        // under it.
        View target = viewId == 0 ? row : row.findViewById(viewId);
        target.performClick();
        idle();
    }

    static String todoFile() {
        // Reads the path SyncState reports, so the assertions check what was really written to
        // disk, not the in-memory list.
        return FileHelper.readText(SyncState.getTodoFilePath(RuntimeEnvironment.getApplication()));
    }

    int headerPosition(String label) {
        // Linear scan with exact, case-sensitive text match; returns the first matching header, or
        // -1 so tests can assert absence.
        for (int i = 0; i < list.visibleRows.size(); i++) {
            Row r = (Row) list.visibleRows.get(i);
            if (r.isHeader() && ((HeaderRow) r).getText().equals(label)) return i;
        }
        return -1;
    }

    /** The texts of the tasks shown under the header */
    List<String> tasksUnder(String label) {
        List<String> texts = new ArrayList<String>();
        // Starts just after the header and stops at the first non-task row, which is the next
        // header. A collapsed header gives an empty list. A missing label makes headerPosition
        // return -1, so the scan starts at 0.
        for (int i = headerPosition(label) + 1; i < list.visibleRows.size() && ((Row) list.visibleRows.get(i)).isTask(); i++) {
            texts.add(((TaskRow) list.visibleRows.get(i)).task.text);
        }
        return texts;
    }

    int taskPosition(String text) {
        // Completed tasks and tasks under collapsed headers are not in visibleRows, so they give
        // -1 here.
        for (int i = 0; i < list.visibleRows.size(); i++) {
            Row r = (Row) list.visibleRows.get(i);
            if (r.isTask() && ((TaskRow) r).task.text.equals(text)) return i;
        }
        return -1;
    }

    static void typeAndConfirm(String line) {
        // Assumes the newest dialog is the one to fill. idlg_btn_right is the confirm button of
        // both the task editor and the message dialogs used here.
        Dialog d = ShadowDialog.getLatestDialog();
        EditText edit = (EditText) d.findViewById(R.id.task_edt);
        edit.setText(line);
        d.findViewById(R.id.idlg_btn_right).performClick();
        idle();
    }

    static void addTask(Activity a, String line) {
        a.findViewById(R.id.floating_button).performClick();
        idle();
        // Checked before typing, so a wrong dialog fails here and not as a missing EditText.
        assertTrue(ShadowDialog.getLatestDialog() instanceof TaskEditDialog);
        typeAndConfirm(line);
    }

    @Test
    public void sampleTasksGroupedAndAddedTaskGoesUnderItsProjectAndIntoTheFile() {
        Activity a = open().get();
        assertTrue(headerPosition("+Work") >= 0);
        assertTrue(headerPosition("+Tasks") >= 0);
        assertTrue(todoFile().contains("(B) Plan the week +Work @office"));

        addTask(a, "(A) call +work @phone");

        // The priority "(A) " is dropped from the task text, and "+work" lands under the "+Work"
        // header, so project grouping ignores case. Index 0 shows that (A) sorts before the
        // existing (B) task "Plan the week".
        assertEquals("call +work @phone", tasksUnder("+Work").get(0));
        // The file line keeps its priority prefix and ends with CRLF.
        assertTrue(todoFile().contains("(A) call +work @phone\r\n"));
    }

    @Test
    public void editCompleteDeleteAndUngroupChangeTheListAndTheFile() {
        Activity a = open().get();
        clickInRow(a, headerPosition("+Home"), 0);
        assertEquals("Call the bank +Home @phone", tasksUnder("+Home").get(0));

        // edit
        clickInRow(a, taskPosition("Call the bank +Home @phone"), R.id.task_item_modify);
        // The modify button opened the task editor, and the typed text replaces the whole line.
        typeAndConfirm("Call the insurance +Home @phone");
        assertEquals("Call the insurance +Home @phone", tasksUnder("+Home").get(0));
        assertTrue(todoFile().contains("Call the insurance +Home @phone"));
        assertFalse(todoFile().contains("Call the bank"));

        // complete: completed tasks are hidden by default
        clickInRow(a, taskPosition("Call the insurance +Home @phone"), R.id.task_child_toggle_completed);
        assertEquals(-1, taskPosition("Call the insurance +Home @phone"));
        // In the file, a completed task is kept with an "x " prefix and is not removed.
        assertTrue(todoFile().contains("x Call the insurance +Home @phone"));

        // delete, after confirmation
        clickInRow(a, headerPosition("+Work"), 0);
        // The delete button only asks; the task stays until the confirmation dialog's right button
        // is pressed.
        clickInRow(a, taskPosition("Plan the week +Work @office"), R.id.task_item_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof MessageDialog);
        confirm.findViewById(R.id.idlg_btn_right).performClick();
        idle();
        assertEquals(-1, taskPosition("Plan the week +Work @office"));
        assertFalse(todoFile().contains("Plan the week"));

        // ungroup a project: the label leaves its tasks
        clickInRow(a, headerPosition("+Tasks"), R.id.task_item_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.idlg_btn_right).performClick();
        idle();
        assertEquals(-1, headerPosition("+Tasks"));
        // The task stays in the file without its " +Tasks" label.
        assertTrue(todoFile().contains("(A) Read the task tips @phone"));
        assertFalse(todoFile().contains("+Tasks"));
    }

    @Test
    public void invalidLineIsRefusedWithItsMessage() {
        Activity a = open().get();
        int before = list.tasks.size();

        addTask(a, "(A) 2024-01-01 ");

        // The refused line leaves the task list unchanged; no partial task is added.
        assertEquals(before, list.tasks.size());
        MessageDialog alert = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // The title is read from the dialog's argument bundle under "DBS_dialog_title_text", not
        // from a view.
        assertEquals(a.getString(R.string.tasklist_task_edit_error_title),
                alert.args.getString("DBS_dialog_title_text"));
    }

    @Test
    public void recolouredLabelKeepsItsColourAfterRestart() {
        ActivityController<TasklistActivity> c = open();
        Activity a = c.get();
        // The modify button on a header row opens the label dialog, not the task editor.
        clickInRow(a, headerPosition("+Work"), R.id.task_item_modify);
        Dialog labelDialog = ShadowDialog.getLatestDialog();
        labelDialog.findViewById(R.id.label_color).performClick();
        idle();

        // the colour picker: the swatch of the palette's teal
        Dialog picker = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) picker.findViewById(R.id.idlg_colorpicker_swatch_grid);
        // The grid is laid out at 720 x 1000 px so it has child views; without a layout pass
        // getChildAt returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1000);
        // The swatch at index Palette.TEAL.ordinal() is clicked, so the test relies on the grid
        // listing swatches in Palette declaration order.
        int teal = Palette.TEAL.ordinal();
        grid.performItemClick(grid.getChildAt(teal), teal, teal);
        // The picker is confirmed first, then the label dialog that opened it, closing the dialogs
        // in stack order.
        picker.findViewById(R.id.idlg_btn_right).performClick();
        idle();
        labelDialog.findViewById(R.id.idlg_btn_right).performClick();
        idle();
        assertEquals(Palette.TEAL, TagRegistry.findProject("+Work").color);

        // restart: the process forgets the labels, the work file brings them back
        c.pause().stop().destroy();
        forgetTasks();
        // Null here shows the label is really gone from memory, so the colour found after
        // reopening can only come from stored data.
        assertNull(TagRegistry.findProject("+Work"));
        open();
        assertNotNull(TagRegistry.findProject("+Work"));
        assertEquals(Palette.TEAL, TagRegistry.findProject("+Work").color);
    }

    @Test
    public void groupingByContextThenPriorityRegroupsTheList() {
        Activity a = open().get();

        // The radio buttons switch the grouping; under context grouping the project headers
        // disappear.
        a.findViewById(R.id.rad_group_by_context).performClick();
        idle();
        assertTrue(headerPosition("@phone") >= 0);
        assertTrue(headerPosition("@office") >= 0);
        assertEquals(-1, headerPosition("+Work"));

        a.findViewById(R.id.rad_group_by_priority).performClick();
        idle();
        // Header B at position 1, right after A at 0, means no task rows show under A after
        // regrouping. The group without a priority comes last, at 2.
        assertEquals(0, headerPosition("A"));
        assertEquals(1, headerPosition("B"));
        assertEquals(2, headerPosition(a.getString(R.string.tasklist_priorityless)));
    }

    @Test
    public void pickingATaskReturnsItToTheCaller() {
        Activity a = open().get();
        clickInRow(a, headerPosition("+Work"), 0);
        int row = taskPosition("Plan the week +Work @office");
        // Clicking the task row itself, after expanding +Work, makes its child controls, including
        // the pick button, clickable.
        clickInRow(a, row, 0);
        clickInRow(a, row, R.id.task_child_pick);

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        // The extra carries the task text without its "(B) " priority prefix, the same form as
        // task.text.
        assertEquals("Plan the week +Work @office", result.getStringExtra("EXTRA_PICKED_TASK"));
    }
}
