package net.dalmevia.android.clockworktomato.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import net.dalmevia.android.clockworktomato.sync.TaskListFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The todo.txt line rules of the task parser. */
@RunWith(RobolectricTestRunner.class)
public class TaskParserTest {

    @Test
    public void linesWithoutTaskTextAreRefused() {
        // Each line holds only markers (completion mark, priority, date) with at most trailing
        // spaces, or a single character, so no task text is left.
        for (String line : new String[] {"", "x", "x ", "(A) ", "2024-01-01", "(B) 2024-01-01 ", "a"}) {
            assertFalse("'" + line + "'", TaskParser.parseTask(new Todo(line)));
        }
    }

    @Test
    public void completedLineKeepsItsDatesAndLosesItsPriority() {
        Todo t = new Todo("x 2024-02-03 2024-01-01 file the taxes +Home @desk");
        assertTrue(TaskParser.parseTask(t));
        assertTrue(t.completed);
        assertEquals("2024-02-03", t.completionDate);
        assertEquals("2024-01-01", t.creationDate);
        assertEquals(Priority.NONE, t.priority);
        assertEquals("+Home", t.getFirstProject().name);
        assertTrue(t.hasContext(TagRegistry.getContext("@desk")));
        // toFileLine rebuilds the input line exactly, dates and all.
        assertEquals("x 2024-02-03 2024-01-01 file the taxes +Home @desk", t.toFileLine());
    }

    @Test
    public void crlfFileIsReadLineByLineWithoutCarriageReturns() {
        List tasks = TaskListFile.parseTaskList("(A) one +p\r\nx two\r\n\r\nthree\r\n");
        // The empty line between two CRLFs yields no task, so four line breaks give three tasks.
        assertEquals(3, tasks.size());
        assertEquals("(A) one +p", ((Todo) tasks.get(0)).rawText);
        // text of the last task has no trailing carriage return; rawText of the first keeps its
        // priority and project.
        assertEquals("three", ((Todo) tasks.get(2)).text);
    }
}
