package net.dalmevia.android.clockworktomato.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import net.dalmevia.android.libs.logging.Logger;

/**
 * Journal database tools. Embedded since database version 6.
 * <dl>
 * 	<dt><i>code sample</i></dt>
 * 	<dd><code>JournalTable.addEntry(
 * 		123, 456, JournalCommand.ChangeLogStartTime, "sample change");<br>
 * 	</code></dd>
 *
 */
public final class JournalTable {

	/** Journal table columns */
	private final static String[] columns = {
			"_id",
			"targetdeviceuid",
			"targettimeseconds",
			"cmd",
			"cmdtimemillis",
			"cmdextra" };
	
	// (sql creation is hard coded here...)
	private final static String createSql =  
			String.format("CREATE TABLE %s %s;",
					"journal",
					"(_id integer primary key autoincrement"
					+ ", targetdeviceuid integer"
					+ ", targettimeseconds integer"
					+ ", cmd integer"
					+ ", cmdtimemillis integer"
					+ ", cmdextra text)");
	
	/**
	 * Adds a new entry to the command journal.
	 * @param deviceId target device uid
	 * @param targetTime target time, in seconds
	 * @param cmd journal command
	 * @param cmdExtra optional extra data
	 * @return the row ID of the inserted row, or -1 if an
	 * error occurred
	 */
	public static long addEntry(long deviceId, long targetTime, JournalCommand cmd, String cmdExtra) {
		Logger.debugIndented(1,"addJournalEntry() ");
		long rowId = -1;
		AppDB appDB = AppDB.getInstance();
		// Returns -1, with nothing written, when the database cannot be opened.
		if (appDB==null) {
			Logger.unindent();
			return rowId;
		}
		
		// SQL data
		ContentValues values = new ContentValues();
		values.put("targetdeviceuid", deviceId);
		values.put("targettimeseconds", targetTime);
		// Stores the explicit command code rather than the enum ordinal, so reordering
		// JournalCommand keeps stored rows meaningful.
		values.put("cmd", cmd.code);
		// The command time is in milliseconds, while the target time is in seconds.
		values.put("cmdtimemillis", System.currentTimeMillis());
		values.put("cmdextra", cmdExtra);
		// SQLiteDatabase.insert returns -1 on error rather than throwing.
		rowId = appDB.database.insert("journal", null, values);

		Logger.unindent();
		return rowId;
	}

	// Updates the journal table (nothing to change)
	@SuppressLint("DefaultLocale")
	public static void updateTable() {
		// There is nothing to migrate yet. It is still called on every upgrade after the table is
		// ensured.
		Logger.debugIndented(1, "updateTable() journal");
		Logger.unindent();
	}
	
	// ----- "internals" --------------------------------------------------------------------------
	
	// Creates the journal table
	// @param db the database
	public static void createTable(SQLiteDatabase db) {
		Logger.debug("createTable() journal");
		// Plain CREATE TABLE fails if the table exists, so this runs only for new databases or for
		// upgrades from before version 6.
		db.execSQL(createSql);
	}

}
