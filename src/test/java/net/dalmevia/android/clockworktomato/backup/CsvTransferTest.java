package net.dalmevia.android.clockworktomato.backup;

import static net.dalmevia.android.clockworktomato.db.DatabaseTest.allRecords;
import static net.dalmevia.android.clockworktomato.db.DatabaseTest.record;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.io.File;
import java.util.List;

import net.dalmevia.android.clockworktomato.NewProcess;
import net.dalmevia.android.clockworktomato.db.AppDB;
import net.dalmevia.android.clockworktomato.db.LogItems;
import net.dalmevia.android.clockworktomato.db.LogRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 9: CSV export and import. */
@RunWith(RobolectricTestRunner.class)
public class CsvTransferTest {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		NewProcess.forget(AppDB.class, "instance"); // a new database
		NewProcess.loadConfiguration();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void exportedRecordsComeBackTheSameWhenImportedIntoAnEmptyDatabase() throws Exception {
		record(1700000000L, 1700001500L, "write, \"report\"");
		record(1700085000L, 1700089000L, ""); // over midnight in most time zones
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
