/*
 * Round-trips the log records through the main screen's CSV menu: the records are shared as a
 * file, deleted, then imported back and compared field by field. tapCsvMenuItem opens the popup
 * with the share button, finds the popup's list in the newest window the window manager holds, and
 * clicks the row with the wanted item id. DatabaseTest's record and allRecords seed and read the
 * logs.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import static net.dalmevia.android.clockworktomato.db.DatabaseTest.allRecords;
import static net.dalmevia.android.clockworktomato.db.DatabaseTest.record;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.JinyuMeng.pomonow.R;

import java.io.File;
import java.util.List;

import net.dalmevia.android.clockworktomato.NewProcess;
import net.dalmevia.android.clockworktomato.backup.CsvTransfer;
import net.dalmevia.android.clockworktomato.backup.FileHelper;
import net.dalmevia.android.clockworktomato.db.AppDB;
import net.dalmevia.android.clockworktomato.db.LogItems;
import net.dalmevia.android.clockworktomato.db.LogRecord;
import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Job 9: the main screen's share button opens a popup menu: share the logs as CSV, import a CSV. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CsvShareTest {

	/** Taps the share button, then the popup menu's row of this item. */
	private static void tapCsvMenuItem(MotherActivity mother, int itemId) {
		mother.findViewById(R.id.btn_share).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(mother.getWindowManager())).getViews();
		// The popup is the newest window, so it is the last view the window manager lists.
		ListView menu = listIn(windows.get(windows.size() - 1));
		for (int i = 0; i < menu.getCount(); i++) {
			if (((MenuItem) menu.getItemAtPosition(i)).getItemId() == itemId) {
				// The row view comes from the adapter, and the position is passed as both position
				// and id.
				menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Reached only when no row has the wanted id.
		throw new AssertionError("not in the popup menu: " + itemId);
	}

	private static ListView listIn(View v) {
		if (v instanceof ListView) return (ListView) v;
		// The instanceof test in the loop condition keeps plain views from being walked; the
		// search is depth-first and returns the first ListView found.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = listIn(((ViewGroup) v).getChildAt(i));
			if (l != null) return l;
		}
		return null;
	}

	@Test
	public void sharedCsvImportedIntoEmptyLogsBringsTheRecordsBack() throws Exception {
		// Forgetting the instance makes the logs come from a freshly opened database.
		NewProcess.forget(AppDB.class, "instance"); // a new database
		NewProcess.loadConfiguration();
		GlobalSettings.saveAppVersion(); // not the first run
		MotherActivity mother = Robolectric.buildActivity(MotherActivity.class).setup().get();
		// The comma and the quotes make the text need CSV quoting; the second record's empty text
		// checks an empty field.
		record(1700000000L, 1700001500L, "write, \"report\"");
		record(1700085000L, 1700089000L, ""); // over midnight in most time zones
		List<LogRecord> before = allRecords();

		tapCsvMenuItem(mother, R.id.csv_menu_id_share_csv);
		Intent chooser = shadowOf(mother).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared stream URI's path is read directly as a file path.
		String shared = ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath();

		// the user puts the shared file into the import folder of empty logs
		for (LogRecord r : before) LogItems.delete(r.rowId);
		File imported = new File(CsvTransfer.getImportDirectory(mother), "logs.csv");
		FileHelper.writeText(imported.getPath(), FileHelper.readText(shared));
		tapCsvMenuItem(mother, R.id.csv_menu_id_import_csv);

		assertEquals(mother.getString(R.string.stats_CSV_imported, 2, "logs.csv"), ShadowToast.getTextOfLatestToast());
		List<LogRecord> after = allRecords();
		assertEquals(before.size(), after.size());
		// Compared by index, which holds because allRecords lists oldest first on both sides.
		for (int i = 0; i < before.size(); i++) {
			assertEquals(before.get(i).startTime, after.get(i).startTime);
			assertEquals(before.get(i).getEndTime(), after.get(i).getEndTime());
			assertEquals(before.get(i).getExtra(), after.get(i).getExtra());
		}
	}
}
