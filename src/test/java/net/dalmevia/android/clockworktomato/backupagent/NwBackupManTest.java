/*
 * Robolectric test of the backup agent's round trip. It builds a fresh database and configuration,
 * writes one profile setting and one log record, and runs onBackup into an in-memory output. It
 * then wipes both, feeds the written entities back through onRestore, and checks that the setting
 * and the record return with their values.
 */
package net.dalmevia.android.clockworktomato.backupagent;

import static net.dalmevia.android.clockworktomato.db.DatabaseTest.allRecords;
import static net.dalmevia.android.clockworktomato.db.DatabaseTest.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupDataOutput;
import android.content.SharedPreferences;

import net.dalmevia.android.clockworktomato.NewProcess;
import net.dalmevia.android.clockworktomato.db.AppDB;
import net.dalmevia.android.clockworktomato.db.LogItems;
import net.dalmevia.android.clockworktomato.db.LogRecord;
import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.clockworktomato.profiles.ProfileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;

/** Job 21: the backup agent, as Android's backup transport runs it. */
@RunWith(RobolectricTestRunner.class)
public class NwBackupManTest {

	@Test
	public void backupThenRestoreBringsBackProfilesAndRecords() throws Exception {
		// Forgets the cached AppDB instance, as a new process would.
		NewProcess.forget(AppDB.class, "instance"); // a new database
		NewProcess.loadConfiguration();
		// The preferences of profile 3.
		SharedPreferences profileC = ProfileManager.getPreferences(3);
		// a profile as the app keeps it: current preferences version and one setting
		profileC.edit().putInt("PREFERENCES_VERSION", 25).putString("mTaskerPomodoroStart", "Focus").commit();
		// A 1500-second record, from 1700000000 to 1700001500 in seconds, with the extra text
		// report.
		LogRecord record = record(1700000000L, 1700001500L, "report");

		NwBackupMan agent = BackupAgentController.of(new NwBackupMan()).create().get();
		BackupDataOutput out = BackupDataOutputFactory.newInstance();
		// No old or new state files are passed.
		agent.onBackup(null, out, null);
		// A backup that runs stores its date.
		assertTrue(GlobalSettings.getLastDataBackupDate() > 0);

		// a new phone: no profile setting, no record
		profileC.edit().clear().commit();
		LogItems.delete(record.rowId);
		assertEquals(0, allRecords().size());
		assertNull(profileC.getString("mTaskerPomodoroStart", null));

		BackupDataInputBuilder in = BackupDataInputBuilder.newBuilder();
		// Entities go back in the order they were written.
		for (BackupDataEntity entity : shadowOf(out).getEntities()) in.addEntity(entity);
		// Restore with app version code 1 and no new state file.
		agent.onRestore(in.build(), 1, null);

		assertEquals("Focus", profileC.getString("mTaskerPomodoroStart", null));
		assertEquals(1, allRecords().size());
		LogRecord restored = LogItems.getLatest();
		// The end time in seconds comes back unchanged.
		assertEquals(1700001500L, restored.getEndTime());
		assertEquals("report", restored.getExtra());
	}
}
