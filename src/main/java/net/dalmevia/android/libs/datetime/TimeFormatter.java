package net.dalmevia.android.libs.datetime;

import java.util.Calendar;

/**
 * Formats epoch milliseconds with the default Calendar, so in the device's time zone. Every field
 * except the year is zero-padded to two digits, which keeps the output fixed-width.
 */
public final class TimeFormatter {
	
	public static String formatDateTime(long tstamp) {
		final StringBuilder buff = new StringBuilder();
		final Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(tstamp);
		appendDate(buff, cal); 
		buff.append('@');
		appendTime(buff, cal);
		return buff.toString();
	}
	
	/**
	 * Append the time represented by the Calendar instance to the StringBuilder buff
	 *
	 * @param buff StringBuilder instance
	 * @param cal Calendar instance
	 */
	public static void appendTime(final StringBuilder buff, Calendar cal) {
		// we expect the calendar passed as parameter to be already set to the correct date/time.

		if(cal == null) {
			// The placeholder has the same width as a real time, so text laid out around it does
			// not shift.
			buff.append("##:##:##");
		} else {
			final int hh = cal.get(Calendar.HOUR_OF_DAY);
			final int mm = cal.get(Calendar.MINUTE);
			final int ss = cal.get(Calendar.SECOND);

			// HH part of time
			if (hh < 10) {
				buff.append('0');
			}
			buff.append(hh).append(':');

			// MM part of time
			if (mm < 10) {
				buff.append('0');
			}
			buff.append(mm).append(':');
			
			// SS part of time
			if (ss < 10) {
				buff.append('0');
			}
			buff.append(ss);
		}
	}
	
	
	public static String formatDateHourMinute(long tstamp) {
		final StringBuilder buff = new StringBuilder();
		final Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(tstamp);
		appendDate(buff, cal);
		buff.append('@');
		
		if(cal == null) {
			buff.append("##:##");
		} else {
			final int hh = cal.get(Calendar.HOUR_OF_DAY);
			final int mm = cal.get(Calendar.MINUTE);
			
			// HH part of time
			if (hh < 10) {
				buff.append('0');
			}
			buff.append(hh).append(':');

			// MM part of time
			if (mm < 10) {
				buff.append('0');
			}
			buff.append(mm);
		}
		
		
		return buff.toString();
	}
	
	/**
	 * Append the date part of the Calendar instance to the StringBuilder buff
	 *
	 * @param buff StringBuilder instance
	 * @param cal Calendar instance
	 */
	private static void appendDate(final StringBuilder buff, final Calendar cal) {
		// we expect the calendar passed as parameter to be already set to the correct date.
		
		if(cal == null) {
			buff.append("####/##/##");
		} else {
			// The year is printed as is, without padding.
			final int y = cal.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so March (2) prints as "03".
			final int m = 1 + cal.get(Calendar.MONTH);
			final int d = cal.get(Calendar.DAY_OF_MONTH);

			// year part of date
			buff.append(y).append('/');

			// month part of date
			if (m < 10) {
				buff.append('0');
			}
			buff.append(m).append('/');

			// day part of date
			if (d < 10) {
				buff.append('0');
			}
			buff.append(d);
		}
	}

}
