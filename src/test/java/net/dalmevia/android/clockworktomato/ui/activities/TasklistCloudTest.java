package net.dalmevia.android.clockworktomato.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.JinyuMeng.pomonow.R;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.dalmevia.android.clockworktomato.backup.FileHelper;
import net.dalmevia.android.clockworktomato.dropbox.DropboxRemoteFile;
import net.dalmevia.android.clockworktomato.todo.TaskListController;
import net.dalmevia.android.clockworktomato.todo.Todo;
import net.dalmevia.android.utils.dialogs.TasklistCheckerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 12: the task list synced with the cloud folder of the Dropbox stand-in, a folder here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TasklistCloudTest {

    /**
     * JUnit creates a new folder before each test and deletes it afterwards, so remote files never
     * carry over between tests.
     */
    @Rule
    public TemporaryFolder cloud = new TemporaryFolder();

    private File remote;

    @Before
    public void setUp() throws Exception {
        TasklistActivityTest.newProcess();
        // Set before any activity opens in the test, so every Dropbox client it builds sees this
        // test's folder.
        System.setProperty("dropbox.standin.dir", cloud.getRoot().getAbsolutePath());
        remote = new File(cloud.getRoot(), "todo/todo.txt");
    }

    @After
    public void tearDown() {
        // Cleared so test classes that run later do not inherit this folder.
        System.clearProperty("dropbox.standin.dir");
    }

    private static SharedPreferences dbprefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("dbprefs", Context.MODE_PRIVATE);
    }

    /** Opens the list with an account connected earlier */
    private static ActivityController<TasklistActivity> openConnected() {
        // Both keys are written with commit, which writes synchronously, before the activity
        // opens, so it finds saved credentials at start.
        dbprefs().edit().putString("ACCESS_KEY", "oauth2:").putString("ACCESS_SECRET", "token").commit();
        return TasklistActivityTest.open();
    }

    private static List<String> taskLines() {
        List<String> lines = new ArrayList<String>();
        // Lines are rebuilt with toFileLine, so comparisons use the file form, priority included.
        for (Object t : TaskListController.getInstance().tasks) {
            lines.add(((Todo) t).toFileLine());
        }
        return lines;
    }

    private String remoteText() {
        return FileHelper.readText(remote.getAbsolutePath());
    }

    @Test
    public void connectStoresTheToken() {
        ActivityController<TasklistActivity> c = TasklistActivityTest.open();
        // Right after newProcess there is no saved token, so Dropbox is not available.
        assertFalse(c.get().isDropboxAvailable());

        shadowOf(c.get()).clickMenuItem(R.id.menu_connect_with_dropbox);
        // back from the sign-in screen
        c.pause().resume();
        TasklistActivityTest.idle();

        // The token saved on returning from sign-in is non-empty.
        assertTrue(dbprefs().getString("ACCESS_SECRET", "").length() > 0);
        assertTrue(c.get().isDropboxAvailable());
        assertTrue(c.get().isDropboxOk());
    }

    @Test
    public void reloadPullsTheCloudFile() {
        ActivityController<TasklistActivity> c = openConnected();
        // the first sync pushed the sample tasks
        assertTrue(remoteText().contains("Plan the week"));

        // Overwrites the remote file with two CRLF-ended lines that replace everything the first
        // sync pushed.
        FileHelper.writeText(remote.getAbsolutePath(), "(A) from the cloud +Remote\r\nsecond line @there\r\n");
        shadowOf(c.get()).clickMenuItem(R.id.menu_reload_todotxt);
        TasklistActivityTest.idle();

        List<String> lines = taskLines();
        // Reload replaces the whole local list: the sample tasks are gone and only the two remote
        // lines remain.
        assertEquals(2, lines.size());
        assertTrue(lines.contains("(A) from the cloud +Remote"));
        assertTrue(lines.contains("second line @there"));
    }

    @Test
    public void addedTaskIsPushedToTheCloud() {
        ActivityController<TasklistActivity> c = openConnected();

        TasklistActivityTest.addTask(c.get(), "(A) call +work @phone");

        // Adding a task on a connected list pushes the file right away; no menu action is needed.
        assertTrue(remoteText().contains("(A) call +work @phone"));
    }

    @Test
    public void changesOnBothSidesAreSettledInTheConflictDialog() {
        ActivityController<TasklistActivity> c = openConnected();
        // Changes the remote side, editing one line and appending another, so that with the local
        // add below both sides differ and the sync has to ask.
        String changed = remoteText().replace("Plan the week", "Plan the month") + "(C) added in the cloud\r\n";
        FileHelper.writeText(remote.getAbsolutePath(), changed);

        TasklistActivityTest.addTask(c.get(), "added on the phone");

        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof TasklistCheckerDialog);
        // the cloud lines are checked, the phone ones not
        d.findViewById(R.id.idlg_btn_right).performClick();
        TasklistActivityTest.idle();

        List<String> lines = taskLines();
        assertTrue(lines.contains("(B) Plan the month +Work @office"));
        assertTrue(lines.contains("(C) added in the cloud"));
        // Confirming the default choice keeps the cloud version, so the line added on the phone is
        // dropped.
        assertFalse(lines.contains("added on the phone"));
        // Once settled, the local and remote files are identical.
        assertEquals(remoteText(), TasklistActivityTest.todoFile());
        assertTrue(remoteText().contains("Plan the month"));
    }

    @Test
    public void aFailedPullKeepsTheLocalFileAndReportsTheError() {
        String local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "todo.txt").getAbsolutePath();
        FileHelper.writeText(local, "(A) on the phone\r\n");
        AndroidAuthSession session = new AndroidAuthSession(null);
        session.setOAuth2AccessToken("token");
        DropboxRemoteFile file = new DropboxRemoteFile(new DropboxAPI(session), local, "todo/todo.txt");

        // missing in the cloud
        assertEquals(DropboxRemoteFile.STATUS_NOT_FOUND, file.pullFile());
        assertEquals("(A) on the phone\r\n", FileHelper.readText(local));

        // refused by the server (401)
        FileHelper.writeText(remote.getAbsolutePath(), "(B) in the cloud\r\n");
        session.unlink();
        // Once the session is unlinked, both the status check and the pull give STATUS_ERROR, and
        // the local text stays byte for byte the same.
        assertEquals(DropboxRemoteFile.STATUS_ERROR, file.refreshStatus());
        assertEquals(DropboxRemoteFile.STATUS_ERROR, file.pullFile());
        assertEquals("(A) on the phone\r\n", FileHelper.readText(local));
    }

    @Test
    public void disconnectClearsTheToken() {
        ActivityController<TasklistActivity> c = openConnected();
        assertTrue(c.get().isDropboxAvailable());

        shadowOf(c.get()).clickMenuItem(R.id.menu_disconnect_from_dropbox);

        // Disconnecting removes ACCESS_SECRET altogether, so the null default comes back; it is
        // not just emptied.
        assertNull(dbprefs().getString("ACCESS_SECRET", null));
        assertFalse(c.get().isDropboxAvailable());
        assertFalse(c.get().isDropboxOk());
    }
}
