/*
 * Backs up the app's data through Android's key-value backup. onBackup builds one JSON object with
 * JsonBackup, writes its UTF-8 bytes as numbered entities and deletes entities left over from a
 * longer earlier backup. It then saves the list of names written. onRestore reads the entities
 * back in number order, joins them and hands the JSON to JsonBackup, adding each restored log
 * record to the database.
 */
package net.dalmevia.android.clockworktomato.backupagent;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.BackupManager;
import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.backup.JsonBackup;
import net.dalmevia.android.clockworktomato.db.LogItems;
import net.dalmevia.android.clockworktomato.db.LogRecord;
import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.libs.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's backup agent (android:backupAgent in the manifest). The profiles, the preferences
 * version and the log records go to Android's backup transport as one JSON document
 * (JsonBackup), cut into chunks of CHUNK_SIZE bytes under the keys "json_0", "json_1"...
 * The chunk names of the last backup are kept in GlobalSettings so that chunks no longer written
 * are deleted; the time of the last backup is kept as "lastDataBackupDate".
 */
public final class NwBackupMan extends BackupAgentHelper {

	private static final String CHUNK_PREFIX = "json_";
	/**
	 * Example: a document of 150000 bytes is written as json_0 and json_1 of 65536 bytes each, and
	 * json_2 of 18928 bytes.
	 */
	private static final int CHUNK_SIZE = 64 * 1024;

	/** Tells the backup manager that the data changed, so a backup is scheduled. */
	public static void requestBackup(Context context) {
		Logger.debug("requestBackup()");
		new BackupManager(context).dataChanged();
	}

	/** The backup folder on external storage (made by UpgradeTask). */
	public static String getBackupDirectory(Context context) {
		return GlobalSettings.getExternalDataDir(context) + "/backup";
	}

	/** The base path of the backup files inside the backup folder: a file path, never the folder itself. */
	public static String getBackupPath() {
		return getBackupDirectory(AppData.getContext()) + "/backup";
	}

	@Override
	public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
		Logger.debugIndented(+1, "onBackup()");
		JSONObject root = new JSONObject();
		JsonBackup.putProfileItems(root, this, true);
		JsonBackup.putLogItems(root, 0, Long.MAX_VALUE);
		byte[] bytes = root.toString().getBytes("UTF-8");

		List<String> names = new ArrayList<String>();
		// index counts the chunks, so the number in each key gives the chunk's place in the
		// document.
		for (int offset = 0, index = 0; offset < bytes.length; offset += CHUNK_SIZE, index++) {
			String key = CHUNK_PREFIX + index;
			int size = Math.min(CHUNK_SIZE, bytes.length - offset);
			data.writeEntityHeader(key, size);
			data.writeEntityData(Arrays.copyOfRange(bytes, offset, offset + size), size);
			names.add(key);
		}
		// chunks of an earlier, longer backup are deleted
		for (String old : GlobalSettings.getOldBkChunkNames().split(",")) {
			if (old.length() > 0 && !names.contains(old)) {
				data.writeEntityHeader(old, -1);
			}
		}
		// The stored list has to match what the transport now holds, so that the next backup knows
		// which keys to delete.
		GlobalSettings.setOldBkChunkNames(android.text.TextUtils.join(",", names));
		getSharedPreferences("globals", Context.MODE_PRIVATE).edit()
				.putLong("lastDataBackupDate", System.currentTimeMillis()).commit();
		Logger.unindent();
	}

	@Override
	public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
		Logger.debugIndented(+1, "onRestore()");
		// A TreeMap keyed by the parsed number orders the chunks numerically, so json_10 follows
		// json_9 instead of sorting before json_2 as text would.
		TreeMap<Integer, byte[]> chunks = new TreeMap<Integer, byte[]>();
		while (data.readNextHeader()) {
			String key = data.getKey();
			// Each entity is read fully before the next header is read; keys without the prefix
			// are read and then dropped.
			byte[] buffer = new byte[data.getDataSize()];
			data.readEntityData(buffer, 0, buffer.length);
			if (key.startsWith(CHUNK_PREFIX)) {
				chunks.put(Integer.valueOf(key.substring(CHUNK_PREFIX.length())), buffer);
			}
		}
		ByteArrayOutputStream json = new ByteArrayOutputStream();
		for (byte[] chunk : chunks.values()) {
			json.write(chunk);
		}
		try {
			// With no chunks the text is empty, the JSONObject constructor throws, and nothing is
			// restored.
			JSONObject root = new JSONObject(json.toString("UTF-8"));
			JsonBackup.restoreProfiles(root, this, true);
			ArrayList records = JsonBackup.getLogItems(root);
			if (records != null) {
				for (Object record : records) {
					// Records are added, not merged, so restoring onto a database that already
					// holds them stores them again.
					LogItems.add((LogRecord) record);
				}
			}
			// profiles changed under the running app
			AppData.configLoaded = false;
		} catch (JSONException e) {
			Logger.errorException(e, "ERROR reading the backup");
		}
		Logger.unindent();
	}
}
