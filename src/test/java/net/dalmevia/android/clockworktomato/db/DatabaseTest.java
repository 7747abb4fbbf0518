/*
 * Exercises log records, tags and schema upgrades against the app's database file, simulating a
 * restart by dropping the AppDB singleton so the next getInstance reopens the file. setUp resets
 * AppDB before every test, so no test inherits a handle from an earlier one. The static helpers
 * query, allRecords and record are imported by other test classes to seed and read logs the way
 * the timer does. The upgrade tests build an old-schema file by hand with the raw SQLiteDatabase
 * API, set its user version, and then let AppDB open and migrate it.
 */
package net.dalmevia.android.clockworktomato.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dalmevia.android.clockworktomato.NewProcess;
import net.dalmevia.android.clockworktomato.todo.Palette;
import net.dalmevia.android.clockworktomato.todo.Project;
import net.dalmevia.android.clockworktomato.todo.Tag;
import net.dalmevia.android.clockworktomato.todo.TagRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Database rules (issue 5) through AppDB on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	/**
	 * Used by the upgrade tests to delete, create and reopen the database file outside AppDB.
	 */
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Runs before every test so a handle left open by an earlier test, possibly on a deleted
		// file, is never reused.
		newAppDb();
	}

	/** Drops the AppDB singleton, as a new process would: the next getInstance opens the file anew. */
	private static void newAppDb() throws Exception {
		// The previous value of the static field comes back from set and is cast to AppDB; putting
		// null there makes the next getInstance build a new instance.
		AppDB old = (AppDB) NewProcess.set(AppDB.class, "instance", null);
		// The null checks cover the first call, when no instance exists yet; closing the old
		// handle lets the file be deleted or reopened cleanly.
		if (old != null && old.database != null) old.database.close();
	}

	/** The records that overlap start..end (in seconds), oldest first. */
	public static List<LogRecord> query(long start, long end) {
		List<LogRecord> list = new ArrayList<LogRecord>();
		// Walks the cursor to its end, converting each row with LogItems.fromCursor, and closes it
		// so no cursor stays open when newAppDb closes the database.
		Cursor c = LogItems.queryLogs(start, end, false);
		while (c.moveToNext()) list.add(LogItems.fromCursor(c));
		c.close();
		return list;
	}

	public static List<LogRecord> allRecords() {
		// Long.MAX_VALUE / 1000 is the largest seconds value whose product with 1000 still fits in
		// a long.
		return query(0, Long.MAX_VALUE / 1000);
	}

	/** Adds a record as the timer writes one: its times in seconds, its task text. */
	public static LogRecord record(long start, long end, String task) {
		LogRecord r = new LogRecord(start, 0, end);
		r.setExtra(task);
		// LogItems.add fills in r.rowId, which the tests check is positive and later pass to load,
		// update and delete.
		LogItems.add(r);
		return r;
	}

	@Test
	public void recordsAreReadBackByRangeOldestFirstEditedDeletedAndKept() throws Exception {
		// Inserted out of time order, so the oldest-first result below comes from sorting by time
		// and not from insertion order.
		LogRecord late = record(10000, 11500, "+b late");
		LogRecord early = record(5000, 6500, "+a early");
		LogRecord outside = record(50000, 51500, "outside");
		assertTrue(late.rowId > 0 && early.rowId > 0 && outside.rowId > 0);

		// a record overlapping the range start is included; the list is oldest first
		List<LogRecord> rows = query(6000, 20000);
		// early (5000..6500) overlaps 6000 at its start, late (10000..11500) lies inside, and
		// outside (50000..51500) starts past 20000, so two rows.
		assertEquals(2, rows.size());
		assertEquals(early.rowId, rows.get(0).rowId);
		assertEquals("+b late", rows.get(1).getExtra());
		// Here outside has both the latest times and the highest row id, so this check does not
		// tell those two orderings apart.
		assertEquals(outside.rowId, LogItems.getLatest().rowId);

		LogRecord edited = LogItems.load(early.rowId);
		edited.endTime = 7000;
		edited.setExtra("+a edited");
		// update returns the number of rows changed, 1 for an existing rowId.
		assertEquals(1, LogItems.update(edited));
		assertTrue(LogItems.delete(late.rowId));

		// Reopening from the file shows the edit and the delete were written to disk and not only
		// held by the old instance.
		newAppDb();
		rows = query(0, 20000);
		assertEquals(1, rows.size());
		assertEquals(7000, rows.get(0).endTime);
		assertEquals("+a edited", rows.get(0).getExtra());
		// load answers null for a rowId that no longer exists rather than throwing.
		assertNull(LogItems.load(late.rowId));
	}

	@Test
	public void tagsKeepIdColourAndExpandedStateAcrossARestart() throws Exception {
		Project work = TagRegistry.getProject("+dbtest");
		// A positive id shows the project has a database row.
		assertTrue(work.id > 0);
		// a colour-only edit in the task list keeps the label's row and stores the colour
		Palette newColour = work.color == Palette.TEAL ? Palette.PINK : Palette.TEAL;
		Tag same = TagRegistry.replaceTag(work, newColour.color, "+dbtest");
		assertSame(work, same);
		work.setChecked(true);
		// The stored expanded state is what isChecked reads back after the restart below.
		TagStore.update(work);

		newAppDb();
		// The label is looked up as "+DbTest", so it matches the stored "+dbtest" row regardless
		// of case.
		Tag again = TagStore.create(1, "+DbTest");
		assertEquals(work.id, again.id);
		assertEquals(newColour, again.color);
		assertTrue(again.isChecked());

		// a rename moves the label to a new row
		Tag renamed = TagRegistry.replaceTag(work, Palette.RED.color, "+dbtest2");
		assertTrue(renamed.id != work.id);
		Tag gone = TagStore.create(1, "+dbtest");
		// After the rename the old label has no row, so creating it gives a new id.
		assertTrue(gone.id != work.id);
	}

	/** Writes a database file as an older version left it, then opens it through AppDB. */
	private void upgradeFrom(int version) throws Exception {
		// Drops any open instance first, so no handle stays on the file being deleted.
		newAppDb();
		context.deleteDatabase("clockworktomato");
		SQLiteDatabase old = context.openOrCreateDatabase("clockworktomato", Context.MODE_PRIVATE, null);
		// The logs table of the old schema; no other table exists in a version-5 file.
		old.execSQL("CREATE TABLE logs (_id integer primary key autoincrement, starttime integer, endtime integer, extra text)");
		old.execSQL("INSERT INTO logs (starttime, endtime, extra) VALUES (100, 1600, 'old')");
		// The journal table already exists from version 6 on, so the upgrade from 6 has to cope
		// with it being present.
		if (version >= 6) {
			JournalTable.createTable(old);
		}
		// The user version set here is the value getVersion reads at 135, and the value the
		// upgrade starts from.
		old.setVersion(version);
		old.close();

		AppDB db = AppDB.getInstance();
		assertNotNull(db);
		// Both versions, 5 and 6, must end at version 7.
		assertEquals(7, db.database.getVersion());
		List<LogRecord> rows = query(0, 2000);
		assertEquals(1, rows.size());
		assertEquals("old", rows.get(0).getExtra());
		// The old row survives, and a new row, a journal entry and a tag can all be added to the
		// upgraded tables.
		record(1700, 1900, "new");
		assertEquals(2, query(0, 2000).size());
		assertTrue(JournalTable.addEntry(1, 100, JournalCommand.CreateLog, null) > 0);
		assertTrue(TagStore.create(2, "@home").id > 0);
	}

	@Test
	public void upgradeFromVersion5And6LeavesTheTablesUsable() throws Exception {
		upgradeFrom(5);
		upgradeFrom(6);
	}

	@Test
	public void aFailedCreateOrUpgradeIsNotRecorded() throws Exception {
		// Version 0 is a fresh file, so creation runs; version 6 makes the upgrade to 7 run.
		for (int version : new int[] {0, 6}) {
			newAppDb();
			context.deleteDatabase("clockworktomato");
			SQLiteDatabase file = context.openOrCreateDatabase("clockworktomato", Context.MODE_PRIVATE, null);
			// a tags table already there makes the creation or the upgrade to 7 fail
			TagStore.createTable(file);
			file.setVersion(version);
			file.close();

			// A failed creation or upgrade makes getInstance return null rather than throw.
			assertNull(AppDB.getInstance());
			file = context.openOrCreateDatabase("clockworktomato", Context.MODE_PRIVATE, null);
			// The unchanged version shows the failed step left nothing recorded, so the next open
			// runs it again.
			assertEquals(version, file.getVersion());
			file.close();
		}
	}
}
