package net.dalmevia.android.clockworktomato.backupagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupDataOutput;
import android.content.SharedPreferences;
import android.database.Cursor;

import java.lang.reflect.Field;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.db.AppDB;
import net.dalmevia.android.clockworktomato.db.LogItems;
import net.dalmevia.android.clockworktomato.db.LogRecord;
import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.clockworktomato.profiles.ProfileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;

/** Job 21: the backup agent, as Android's backup transport runs it. */
@RunWith(RobolectricTestRunner.class)
public class NwBackupManTest {

	private static int recordCount() {
		Cursor c = LogItems.queryLogs(0, Long.MAX_VALUE / 1000, false);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void backupThenRestoreBringsBackProfilesAndRecords() throws Exception {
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
		SharedPreferences profileC = ProfileManager.getPreferences(3);
		// a profile as the app keeps it: current preferences version and one setting
		profileC.edit().putInt("PREFERENCES_VERSION", 25).putString("mTaskerPomodoroStart", "Focus").commit();
		LogRecord record = new LogRecord(1700000000L, 0, 1700001500L);
		record.setExtra("report");
		LogItems.add(record);

		NwBackupMan agent = BackupAgentController.of(new NwBackupMan()).create().get();
		BackupDataOutput out = BackupDataOutputFactory.newInstance();
		agent.onBackup(null, out, null);
		assertTrue(GlobalSettings.getLastDataBackupDate() > 0);

		// a new phone: no profile setting, no record
		profileC.edit().clear().commit();
		LogItems.delete(record.rowId);
		assertEquals(0, recordCount());
		assertNull(profileC.getString("mTaskerPomodoroStart", null));

		BackupDataInputBuilder in = BackupDataInputBuilder.newBuilder();
		for (BackupDataEntity entity : shadowOf(out).getEntities()) in.addEntity(entity);
		agent.onRestore(in.build(), 1, null);

		assertEquals("Focus", profileC.getString("mTaskerPomodoroStart", null));
		assertEquals(1, recordCount());
		LogRecord restored = LogItems.getLatest();
		assertEquals(1700001500L, restored.getEndTime());
		assertEquals("report", restored.getExtra());
	}
}
