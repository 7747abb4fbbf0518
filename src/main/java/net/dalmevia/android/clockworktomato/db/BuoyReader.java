/*
 * Returns the start and end times of log records from the last twelve hours as Buoy objects, kept
 * in a static cache. The cache is refreshed only when AppData.lastEventTime moves past
 * cachedUntil, the event time of the last refresh; otherwise the same array is returned. Reading
 * goes through AppDB.getInstance, then LogItems.queryLogs and LogItems.readRecord, with one
 * LogRecord reused for every row.
 */
package net.dalmevia.android.clockworktomato.db;

import android.database.Cursor;

import net.dalmevia.android.buoy.Buoy;
import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.libs.datetime.TimeFormatter;
import net.dalmevia.android.libs.logging.Logger;

/**
 * Helper class to read Buoys data from DB  
 * using the following cache strategy :
 * last buoys are read again from DB only when
 * a newer event time has been recorded.
 */
public final class BuoyReader {
	
	/**
	 * Event time, in seconds, that the cache reflects; -1 makes the first call read.
	 */
	static private long cachedUntil = -1;
	static private Buoy[] cachedBuoys;
	
	static public Buoy[] readBuoys(){
		Logger.debugIndented(1, "readBuoysDB()");
		// A zero event time is replaced by the current time in seconds, so the comparison below
		// uses a real time.
		if (AppData.lastEventTime == 0) AppData.lastEventTime
			= System.currentTimeMillis() / 1000;
		if (cachedUntil < AppData.lastEventTime){
			Logger.debug("readBuoysDB needs an update.");
			// Set before reading, so after a failed read null keeps being returned until a newer
			// event time is recorded.
			cachedUntil = AppData.lastEventTime;
			// DB read
			LogRecord tmpRec = new LogRecord();
			long endTime = System.currentTimeMillis() / 1000;
			// 43200 s window: for example, endTime 100000 gives startTime 56800.
			long startTime = endTime - 3600*12; // 12 hours
			Cursor cursor;
			if (AppDB.getInstance()!=null){
				cursor = LogItems.queryLogs(startTime, endTime, false);
				if (cursor!=null){
					Logger.debugIndented(1, "Found %d matching record(s)", cursor.getCount());
					// Sized from the cursor count, with one Buoy per row in cursor order.
					cachedBuoys = new Buoy[cursor.getCount()];
					cursor.moveToFirst();
					int i=0;
					while (!cursor.isAfterLast()) {
						LogItems.readRecord(cursor, tmpRec);
						startTime = tmpRec.startTime;
						endTime = tmpRec.endTime;
						// Feeding buoys array
						Logger.debug("Record %s > %s",
								TimeFormatter.formatDateTime(startTime * 1000),
								TimeFormatter.formatDateTime(endTime * 1000));
						cachedBuoys[i] = new Buoy(startTime, endTime);
						i++;
						cursor.moveToNext();
					}
					cursor.close();
					Logger.unindent();
				}
				else {
					Logger.debug("\\\\\\ (cursor is null)");
					cachedBuoys = null;
				}
			}
			else {
				Logger.debug("\\\\\\ (appDB is null)");
				cachedBuoys = null;
			}
		}
		Logger.unindent();
		return cachedBuoys;
	}

}
