/*
 * Keeps the logs table of AppDB and converts its rows to and from LogRecord and JSON. One columns
 * array drives both table creation and the upgrade that adds missing columns. toValues and
 * readRecord map the same names in both directions, so a new column has to be added in all three
 * places. Every record method asks AppDB for its database on each call and returns -1, 0, false or
 * null when there is none.
 */
package net.dalmevia.android.clockworktomato.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.dalmevia.android.clockworktomato.backup.FileHelper;
import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.libs.Checksums;
import net.dalmevia.android.libs.logging.Logger;

/**
 * Log records database tools: the "logs" table, one row per recorded pomodoro.
 * Times are in seconds since the unix epoch, the command time in milliseconds.
 * @see LogRecord
 */
public final class LogItems {

	static final String TABLE = "logs";

	/** Logs table columns, in LogRecord order */
	private final static String[][] columns = {
			{ "_id", "integer primary key autoincrement" },
			{ "deviceuid", "integer" },
			{ "starttime", "integer" },
			{ "endtime", "integer" },
			{ "overrideend", "integer" },
			{ "cmdtimemillis", "integer" },
			{ "extra", "text" },
			{ "type", "integer" },
			{ "state", "integer" } };

	/**
	 * Example: with ifNotExists false it returns CREATE TABLE logs (_id integer primary key
	 * autoincrement, deviceuid integer, ..., state integer);
	 */
	private static String createSql(boolean ifNotExists) {
		StringBuilder sb = new StringBuilder("CREATE TABLE ");
		if (ifNotExists) sb.append("IF NOT EXISTS ");
		sb.append(TABLE).append(" (");
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) sb.append(", ");
			sb.append(columns[i][0]).append(' ').append(columns[i][1]);
		}
		return sb.append(");").toString();
	}

	// ----- table creation and upgrade -----------------------------------------------------------

	/** Creates the logs table */
	public static void createTable(SQLiteDatabase db) {
		Logger.debug("createTable() logs");
		db.execSQL(createSql(false));
	}

	/**
	 * Brings a logs table of an older database version to the current columns: the table is
	 * created when missing, and each column it lacks is added (existing rows keep their values).
	 */
	public static void updateTable(SQLiteDatabase db, int oldVersion) {
		Logger.debugIndented(1, "updateTable() logs, from version %d", oldVersion);
		// IF NOT EXISTS makes this do nothing for an existing table and a full creation for a
		// missing one, after which no column is missing.
		db.execSQL(createSql(true));
		ArrayList<String> present = new ArrayList<String>();
		Cursor c = db.rawQuery("PRAGMA table_info(" + TABLE + ")", null);
		while (c.moveToNext()) present.add(c.getString(c.getColumnIndex("name")));
		c.close();
		for (String[] column : columns) {
			if (!present.contains(column[0])) {
				Logger.debug("adding column %s", column[0]);
				db.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN " + column[0] + " " + column[1]);
			}
		}
		Logger.unindent();
	}

	// ----- records ------------------------------------------------------------------------------

	private static SQLiteDatabase db() {
		AppDB appDB = AppDB.getInstance();
		// A null instance gives a null database, which every caller below checks for.
		return appDB == null ? null : appDB.database;
	}

	private static ContentValues toValues(LogRecord r) {
		ContentValues values = new ContentValues();
		// The keys match the columns array; _id is left out, so an insert gets a new autoincrement
		// id and an update keeps the row's id.
		values.put("deviceuid", r.targetDevice);
		values.put("starttime", r.startTime);
		values.put("endtime", r.endTime);
		values.put("overrideend", r.overrideEnd);
		values.put("cmdtimemillis", r.cmdTime);
		values.put("extra", r.getExtra());
		values.put("type", r.cmdType);
		values.put("state", r.state);
		return values;
	}

	/**
	 * Adds a record and sets its rowId (-1 when it could not be written)
	 * @return the new row id, or -1
	 */
	public static long add(LogRecord record) {
		SQLiteDatabase db = db();
		// The command time is set to the current time on every add and update, replacing whatever
		// the record held.
		record.cmdTime = System.currentTimeMillis();
		// insert returns -1 on failure, and -1 is also used when there is no database.
		record.rowId = db == null ? -1 : db.insert(TABLE, null, toValues(record));
		return record.rowId;
	}

	/** Writes the record's values over its row; returns the number of rows changed */
	public static int update(LogRecord record) {
		SQLiteDatabase db = db();
		if (db == null) return 0;
		record.cmdTime = System.currentTimeMillis();
		// Rows are matched by rowId, so a record that was never stored changes no row and 0 is
		// returned.
		return db.update(TABLE, toValues(record), "_id=?", new String[] { String.valueOf(record.rowId) });
	}

	/** Deletes the record with this row id; returns true when a row was removed */
	public static boolean delete(long rowId) {
		SQLiteDatabase db = db();
		if (db == null) return false;
		return db.delete(TABLE, "_id=?", new String[] { String.valueOf(rowId) }) > 0;
	}

	/** Reads the record with this row id, or null */
	public static LogRecord load(long rowId) {
		SQLiteDatabase db = db();
		if (db == null) return null;
		Cursor c = db.query(TABLE, null, "_id=?", new String[] { String.valueOf(rowId) }, null, null, null);
		LogRecord record = c.moveToFirst() ? fromCursor(c) : null;
		c.close();
		return record;
	}

	/** The most recent record (latest start), or null when there is none */
	public static LogRecord getLatest() {
		SQLiteDatabase db = db();
		if (db == null) return null;
		// The newest start wins, and among equal starts the higher _id wins; the last argument
		// limits the result to one row.
		Cursor c = db.query(TABLE, null, null, null, null, null, "starttime DESC, _id DESC", "1");
		LogRecord record = c.moveToFirst() ? fromCursor(c) : null;
		c.close();
		return record;
	}

	/**
	 * Queries the records overlapping the time range
	 * @param startSecs range start, in seconds
	 * @param endSecs range end (included), in seconds
	 * @param descending true for the newest first, false for the oldest first
	 * @return a cursor on the rows, or null without database
	 */
	public static Cursor queryLogs(long startSecs, long endSecs, boolean descending) {
		SQLiteDatabase db = db();
		if (db == null) return null;
		String order = descending ? "starttime DESC, _id DESC" : "starttime ASC, _id ASC";
		// A record is returned when it starts no later than endSecs and ends after startSecs.
		// Example: a record from 100 to 200 is found for the range 150..300 but not for 200..300,
		// because its end must be past the range start.
		return db.query(TABLE, null, "starttime<=? AND endtime>?",
				new String[] { String.valueOf(endSecs), String.valueOf(startSecs) }, null, null, order);
	}

	/** Fills the record with the values of the cursor's current row */
	public static void readRecord(Cursor c, LogRecord r) {
		// Columns are looked up by name, so their order in the cursor does not matter.
		r.rowId = c.getLong(c.getColumnIndex("_id"));
		r.targetDevice = c.getLong(c.getColumnIndex("deviceuid"));
		r.startTime = c.getLong(c.getColumnIndex("starttime"));
		r.endTime = c.getLong(c.getColumnIndex("endtime"));
		r.overrideEnd = c.getLong(c.getColumnIndex("overrideend"));
		r.cmdTime = c.getLong(c.getColumnIndex("cmdtimemillis"));
		r.setExtra(c.getString(c.getColumnIndex("extra")));
		r.cmdType = c.getInt(c.getColumnIndex("type"));
		r.state = c.getInt(c.getColumnIndex("state"));
	}

	/** A new record holding the values of the cursor's current row */
	public static LogRecord fromCursor(Cursor c) {
		LogRecord r = new LogRecord();
		readRecord(c, r);
		return r;
	}

	// ----- JSON (backup) ------------------------------------------------------------------------

	/** The records overlapping the range, oldest first, as JSON objects */
	public static JSONArray toJson(long from, long to) throws JSONException {
		JSONArray array = new JSONArray();
		Cursor c = queryLogs(from, to, false);
		if (c == null) return array;
		// One record object is reused for every row, because readRecord overwrites all of its
		// fields each time.
		LogRecord r = new LogRecord();
		while (c.moveToNext()) {
			readRecord(c, r);
			JSONObject o = new JSONObject();
			o.put("device", r.targetDevice);
			o.put("start", r.startTime);
			o.put("end", r.endTime);
			o.put("overrideEnd", r.overrideEnd);
			o.put("cmdTime", r.cmdTime);
			o.put("extra", r.getExtra());
			o.put("type", r.cmdType);
			o.put("state", r.state);
			array.put(o);
		}
		c.close();
		return array;
	}

	/** The records of a JSON array written by toJson (not stored: rowId stays 0) */
	public static ArrayList<LogRecord> fromJson(JSONArray array) throws JSONException {
		ArrayList<LogRecord> records = new ArrayList<LogRecord>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			// start and end are required and throw JSONException when missing, while the other
			// fields fall back to defaults.
			LogRecord r = new LogRecord(o.getLong("start"), o.optLong("overrideEnd", 0), o.getLong("end"));
			// A missing device keeps whatever value the LogRecord constructor set.
			r.targetDevice = o.optLong("device", r.targetDevice);
			r.cmdTime = o.optLong("cmdTime", 0);
			r.setExtra(o.optString("extra", ""));
			r.cmdType = o.optInt("type", 0);
			r.state = o.optInt("state", 0);
			records.add(r);
		}
		return records;
	}

	// ----- trial --------------------------------------------------------------------------------

	/**
	 * The end of the trial stored in the trial marker, in milliseconds, or -1 when there is none
	 * (the marker holds the end in minutes, hashed as GlobalSettings writes it).
	 */
	public static long getTrialEnd() {
		String path = GlobalSettings.getMarkerPath();
		// The isFile test also rejects a folder at the marker path.
		if (!new File(path).isFile()) return -1;
		String text = FileHelper.readText(path);
		if (text == null) return -1;
		// The checksum value is combined by XOR with a fixed constant to give the stored minutes.
		int r = Checksums.toInt(text) ^ 0x938617ac;
		// 60L makes the product a long, so minute values too large for an int product still give
		// the right milliseconds.
		return r * 60L * 1000;
	}
}
