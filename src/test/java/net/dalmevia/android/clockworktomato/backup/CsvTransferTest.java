package net.dalmevia.android.clockworktomato.backup;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.Cursor;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.db.AppDB;
import net.dalmevia.android.clockworktomato.db.LogItems;
import net.dalmevia.android.clockworktomato.db.LogRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 9: CSV export and import. */
@RunWith(RobolectricTestRunner.class)
public class CsvTransferTest {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		for (String name : new String[] {"notificationHelper", "preferences"}) {
			Field f = AppData.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		Field db = AppDB.class.getDeclaredField("instance"); // a new process: a new database
		db.setAccessible(true);
		db.set(null, null);
		AppData.configLoaded = false;
		AppData.loadConfiguration(RuntimeEnvironment.getApplication());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static List<LogRecord> allRecords() {
		List<LogRecord> list = new ArrayList<LogRecord>();
		Cursor c = LogItems.queryLogs(0, Long.MAX_VALUE / 1000, false);
		while (c.moveToNext()) list.add(LogItems.fromCursor(c));
		c.close();
		return list;
	}

	private static void addRecord(long start, long end, String task) {
		LogRecord r = new LogRecord(start, 0, end);
		r.setExtra(task);
		LogItems.add(r);
	}

	@Test
	public void exportedRecordsComeBackTheSameWhenImportedIntoAnEmptyDatabase() throws Exception {
		addRecord(1700000000L, 1700001500L, "write, \"report\"");
		addRecord(1700085000L, 1700089000L, ""); // over midnight in most time zones
		List<LogRecord> before = allRecords();

		String path = CsvTransfer.exportCsv(activity);
		for (LogRecord r : before) LogItems.delete(r.rowId);
		assertEquals(0, allRecords().size());

		File imported = new File(CsvTransfer.getImportDirectory(activity), "logs.csv");
		FileHelper.writeText(imported.getPath(), FileHelper.readText(path));
		CsvTransfer.importCsv(activity);

		List<LogRecord> after = allRecords();
		assertEquals(before.size(), after.size());
		for (int i = 0; i < before.size(); i++) {
			assertEquals(before.get(i).startTime, after.get(i).startTime);
			assertEquals(before.get(i).getEndTime(), after.get(i).getEndTime());
			assertEquals(before.get(i).getExtra(), after.get(i).getExtra());
		}
	}
}
