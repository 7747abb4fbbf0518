package net.dalmevia.android.clockworktomato.db;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.profiles.DeviceId;
import net.dalmevia.android.clockworktomato.profiles.PrefInt;

/**
 * LogRecord utility class provides a lightweight DB row equivalent,
 * used to hold values read from the database.
 * @see LogItems
 */
public final class LogRecord {
	/** Row ID */
	public long rowId = 0;
	/** Device ID */
	long targetDevice = 0;
	/** Timestamp (s since unix epoch) : record start time */
	public long startTime = 0;
	/** Timestamp (s since unix epoch) : record end time */
	public long endTime = 0;
	/** Command timestamp */
	long cmdTime = 0;
	/** Extra string */
	String extra = "";
	/** Color */
	public int color = PrefInt.mColorSimpleLogs.value;
	/** Type */
	int cmdType = 0;
	/** State */
	int state = 0;
	/** End time override */
	long overrideEnd = 0;
	/** Constructor using the current device id. */
	public LogRecord() {
		// Takes the device id from the application context and leaves all times at 0.
		this(DeviceId.getDeviceId(AppData.getContext()), 0, 0, 0);
	}
	/** Constructor using the current device id. */
	public LogRecord(long startTime, long overrideEnd, long endTime) {
		this(DeviceId.getDeviceId(AppData.getContext()), startTime, overrideEnd, endTime);
	}
	private LogRecord(long targetDevice, long startTime, long overrideEnd, long endTime) {
		this.targetDevice=targetDevice;
		this.startTime=startTime;this.overrideEnd=overrideEnd;this.endTime=endTime;}
	/** Extra getter
	 * (avoids null and wrong comparisons)
	 * @return extra or empty string */
	public final String getExtra() {
		// Never returns null, so callers can compare without a null check.
		return extra!=null?extra:"";
	}
	/** Extra setter
	 * transforms null to ""
	 * @param extra new extra string */
	public final void setExtra(String extra) {
		this.extra = extra==null?"":extra;
	}
	/** Returns the end time override if set, else the end time */
	public final long getEndTime() {
		// An override of 0 means unset. For example, with endTime 1000 and overrideEnd 1200 this
		// returns 1200, and with overrideEnd 0 it returns 1000.
		return overrideEnd!=0?overrideEnd:endTime;
	}
}
