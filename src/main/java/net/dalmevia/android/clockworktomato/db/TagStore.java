/*
 * Stores project and context tags in the tags table of AppDB. create is the way to get a tag by
 * kind and name: it returns the stored row's id, colour and expanded state, or inserts a new row.
 * update and remove then address that row by the id that create set. All three do nothing to the
 * database when there is none.
 */
package net.dalmevia.android.clockworktomato.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.dalmevia.android.clockworktomato.todo.TaskContext;
import net.dalmevia.android.clockworktomato.todo.Palette;
import net.dalmevia.android.clockworktomato.todo.Project;
import net.dalmevia.android.clockworktomato.todo.Tag;
import net.dalmevia.android.libs.logging.Logger;

/**
 * Tag (project and context labels) database tools. Embedded since database version 7.
 * Each row keeps a tag's kind, name, colour and expanded state.
 */
public final class TagStore {

	static final String TABLE = "tags";

	private final static String createSql =
			"CREATE TABLE " + TABLE + " (_id integer primary key autoincrement"
			+ ", kind integer"
			+ ", name text"
			+ ", color text"
			+ ", expanded integer)";

	/** Creates the tags table */
	public static void createTable(SQLiteDatabase db) {
		Logger.debug("createTable() tags");
		db.execSQL(createSql);
	}

	/** Updates the tags table (nothing to change) */
	public static void updateTable() {
		Logger.debugIndented(1, "updateTable() tags");
		Logger.unindent();
	}

	private static SQLiteDatabase db() {
		AppDB appDB = AppDB.getInstance();
		return appDB == null ? null : appDB.database;
	}

	/**
	 * Returns the stored tag of this kind and name (id, colour and expanded state as stored),
	 * storing a new one with a palette colour when the name is new.
	 * @param kind 1 for a project, 2 for a context
	 * @param name the tag name
	 * @return a Project (kind 1) or a TaskContext (kind 2)
	 */
	public static Tag create(int kind, String name) {
		// Any kind other than 1 gives a TaskContext.
		Tag tag = kind == 1 ? new Project(name) : new TaskContext(name);
		SQLiteDatabase db = db();
		// Without a database the tag comes back unsaved, with whatever id its constructor gave.
		if (db == null) return tag;
		// COLLATE NOCASE treats names that differ only in letter case as the same tag, and
		// ordering by _id with a limit of 1 picks the oldest such row.
		Cursor c = db.query(TABLE, new String[] { "_id", "color", "expanded" },
				"kind=? AND name=? COLLATE NOCASE", new String[] { String.valueOf(kind), name },
				null, null, "_id", "1");
		if (c.moveToFirst()) {
			tag.id = c.getLong(0);
			try {
				// Palette.valueOf throws for an unknown or null name, and the tag then keeps its
				// constructor colour.
				tag.color = Palette.valueOf(c.getString(1));
			} catch (Exception e) {
				Logger.debug("unknown tag colour %s", c.getString(1));
			}
			tag.setChecked(c.getInt(2) != 0);
		} else {
			ContentValues values = new ContentValues();
			values.put("kind", kind);
			values.put("name", name);
			values.put("color", tag.color.name());
			values.put("expanded", tag.isChecked() ? 1 : 0);
			// insert returns -1 on failure, which update and remove treat as a tag without a row.
			tag.id = db.insert(TABLE, null, values);
		}
		c.close();
		return tag;
	}

	/** Stores the tag's name, colour and expanded state in its row */
	public static void update(Tag tag) {
		SQLiteDatabase db = db();
		if (db == null || tag.id == -1) return;
		ContentValues values = new ContentValues();
		values.put("name", tag.name);
		values.put("color", tag.color.name());
		values.put("expanded", tag.isChecked() ? 1 : 0);
		db.update(TABLE, values, "_id=?", new String[] { String.valueOf(tag.id) });
	}

	/** Removes the tag's row */
	public static void remove(Tag tag) {
		SQLiteDatabase db = db();
		if (db == null || tag.id == -1) return;
		db.delete(TABLE, "_id=?", new String[] { String.valueOf(tag.id) });
	}
}
