package net.dalmevia.android.clockworktomato.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.libs.logging.Logger;

/**
 * ClockworkTomato Database
 */
public class AppDB {
	/**
	 * Created lazily by getInstance and shared by every caller.
	 */
	static private AppDB instance = null;	// singleton
	
	private final DbHelper helper;			// only way to access DB
	public SQLiteDatabase database;			// will be accessed from outside, but carefully !

	public boolean opened = false;
	
	// =============================================
	
	/**
	 * Provides access to the only database instance
	 * @return database, or null if it cannot be opened
	 */
	public static AppDB getInstance(){
		if (instance==null){
			Context context = AppData.getContext();
			// Without an application context no instance is created, and callers get null.
			if (context==null){
				Logger.debug("Context null, cannot get appDB !");
				return null;
			}
			synchronized (AppDB.class) {
				// Checked again inside the lock so that two threads racing past the outer check
				// build only one instance.
				if (instance == null) {
					instance = new AppDB(context);
					instance.open();
				}
			}
		}
		// An instance left closed by an earlier failed open is retried on every call, and null is
		// returned while it stays closed.
		if (!instance.opened){
			instance.open();
			if (!instance.opened){
				Logger.warn("ERROR: open has no effect on database");
				return null;
			}
		}
		return instance;
	}
	
   /**
    * Opens access to the database.
    */
	public final void open() {
		if (!opened) {
			try {
				// This may run DbHelper.onCreate or onUpgrade. On failure the fields are reset so
				// that the next getInstance call retries.
				database = helper.getWritableDatabase();
				opened = true;	}
			catch (Exception e) {
				Logger.infoException(e, "Error opening DB");
				database = null;
				opened = false;
			}
		}
	}
	
	   // ////////// PRIVATE ////////////////////

	// AppDB is a singleton
	private AppDB(Context context) {
		Logger.debug("AppDB constructor");
	  helper = new DbHelper(this, context, "clockworktomato");
	}

}
