/*
 * Only the calendar's instant in milliseconds reaches TimeFormatter; the calendar's time zone
 * setting is not passed along.
 */
package net.dalmevia.android.libs.datetime;

import java.util.Calendar;

/**
 * Appends a Calendar as "yyyy/MM/dd@HH:mm:ss", the format of TimeFormatter.formatDateTime.
 */
public final class CalendarFormat {

	public static void appendTo(StringBuilder buff, Calendar cal) {
		buff.append(TimeFormatter.formatDateTime(cal.getTimeInMillis()));
	}
}
