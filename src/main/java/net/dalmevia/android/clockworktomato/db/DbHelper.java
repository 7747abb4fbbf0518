/*
 * Opens the app's SQLite database through SQLiteOpenHelper at schema version 7. On first use it
 * creates the log, journal and tag tables, and it brings older schemas up to date. Both paths run
 * inside one transaction, so a failing step rolls back every table change. Each exit path,
 * including the rethrow, unindents the logger once.
 */
package net.dalmevia.android.clockworktomato.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.dalmevia.android.libs.logging.Logger;

/**
 * App database helper, creates and upgrades the tables
 */
public final class DbHelper extends SQLiteOpenHelper {
	final AppDB appDb;
	
	public DbHelper(AppDB appDb, Context context, String name) {
		// Version 7 is compared with the stored version, and a lower stored value makes the
		// framework call onUpgrade.
		super(context, name, null, 7);
			this.appDb = appDb;
	}

   @Override
   public final void onCreate(SQLiteDatabase db) {
   	  Logger.debugIndented(1, "++ onCreate()");
      try {
         Logger.debug("(begin transaction)");
         db.beginTransaction();
         try {
         	// Without setTransactionSuccessful, endTransaction in the finally block discards any
         	// table already created here.
         	LogItems.createTable(db);
         	JournalTable.createTable(db);
         	TagStore.createTable(db);
            db.setTransactionSuccessful();
         } finally {
             Logger.debug("(end transaction)");
            db.endTransaction();
         }
      } catch (Exception e) {
         // Creation errors are logged and rethrown, so the database is not marked created.
         Logger.errorException(e, "ERROR in creation");
         Logger.unindent();
         throw e;
      }
      Logger.unindent();
   }

   @Override
   public final void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
   	  Logger.debugIndented(1, "++ onUpgrade(), version %d to %d", oldversion, newversion);
      try {
         Logger.debug("(begin transaction)");
         db.beginTransaction();
         try {
         	// LogItems migrates its own table from oldversion, while the other tables are created
         	// only when the old schema predates them. From 5, both the journal and tag tables are
         	// created; from 6, only the tag table is.
         	LogItems.updateTable(db, oldversion);
         	if (oldversion < 6) JournalTable.createTable(db);
         	JournalTable.updateTable();
         	if (oldversion < 7) TagStore.createTable(db);
         	TagStore.updateTable();
         	
            db.setTransactionSuccessful();
         } finally {
             Logger.debug("(end transaction)");
            db.endTransaction();
         }
      } catch (Exception e) {
         // Rethrown, so the new version is not recorded and the upgrade runs again.
         Logger.errorException(e, "ERROR in creation");
         Logger.unindent();
         throw e;
      }
      Logger.unindent();
   }

	
}
