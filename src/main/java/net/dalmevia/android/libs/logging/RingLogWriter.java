package net.dalmevia.android.libs.logging;

import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

public final class RingLogWriter extends LogWriter
{
	/** A calendar reused to format timestamps.
	 */
	static private final Calendar calendar = Calendar.getInstance();
	
	private final ArrayList entries = new ArrayList();
	
	/** The index of the most recently written entry. */
	private int lastIndex = -1;

	protected boolean enabled = false;
	
	/** Enable the logger: every message is passed to the system log. */
	final public void enable() {
		enabled = true;
	}

	/** Disable the logger.   While disabled, only WARNING and ERROR messages
	 * are passed to the system log; all messages are still kept in memory.
	 */
	final public void disable() {
		enabled = false;
	}

	/** Keeps the last 1000 messages in memory, and passes them on to the system log. */
	@Override
	protected final void write(int level, String tag, String msg) {

		// Only warnings and errors go to the system log, unless enabled.
		if (enabled || (level >= Log.WARN)) 
			super.write(level,tag,msg);
		
		if (entries.size() < 1000) { 
			entries.add(new LogEntry(level,tag,msg));
			lastIndex = entries.size()-1;
		}
		else {
			// The ring is full: overwrite the oldest entry.
			lastIndex = (lastIndex+1) % 1000;
			LogEntry elt = (LogEntry) entries.get(lastIndex);
			elt.time = System.currentTimeMillis();
			elt.level = level;
			elt.tag = tag;
			elt.message = msg;
		}
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder("");
		
		// Header.
		sb.append("Time, ");
		sb.append("Level, ");
		sb.append("Tag, ");
		sb.append("Message\r");

		// Oldest first: index 0 until full, then the slot after the latest, e.g. latest 41 reads
		// 42..999, then 0..41.
		int idx =
				entries.size() < 1000 ?
						0 :
						(1 + lastIndex) % 1000;
		int i = 0, l = entries.size();
		while (i < l) {
			LogEntry elt = (LogEntry) entries.get(idx);
			long ts = elt.time;
			calendar.setTimeInMillis(ts);
			int h = calendar.get(Calendar.HOUR_OF_DAY);
			int m = calendar.get(Calendar.MINUTE);
			int s = calendar.get(Calendar.SECOND);
			int f = calendar.get(Calendar.MILLISECOND);
			// Zero-padded to HH:MM:SS.mmm, e.g. 9:05:07 and 42 ms become "09:05:07.042".
			if (h<10) sb.append("0"); sb.append(h).append(':');
			if (m<10) sb.append('0'); sb.append(m).append(':');
			if (s<10) sb.append('0'); sb.append(s).append('.');
			if (f<100) sb.append('0');
			if (f<10) sb.append('0');
			sb.append(f);

			// End of time handling.
			sb.append(", ");
			sb.append(elt.level).append(", ");
			// Commas become semicolons so tag and message stay in one CSV column; the level is the
			// numeric Log priority.
			sb.append(elt.tag.replace(',',';')).append(", ");
			sb.append(elt.message.replace(',',';')).append("\r");
			i++;
			idx = (1 + idx) % 1000;
		}
		return sb.toString();
	}
	
}
