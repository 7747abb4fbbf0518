/*
 * Formats dates, times and durations for display and computes calendar distances for the
 * statistics. Several formatters take the device's localized pattern, surround chosen pattern
 * letters with marker characters through wrapMatches, format with SimpleDateFormat, and pass the
 * result to styleMarkup, which turns each marked stretch into Android spans. The calendar helpers
 * build Calendars whose first weekday comes from the mFirstDayOfWeek preference, truncate them to
 * the start of a day, week or month, and count distances by stepping one unit at a time.
 */
package net.dalmevia.android.clockworktomato.statistics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.profiles.PrefInt;
import net.dalmevia.android.utils.TimeFormatter;

public final class DateTimeUtils {

	/**
	 * These are the periods for startOfPeriod and truncateToPeriod; MODE_NONE truncates only to
	 * the start of the day.
	 */
	private final static int MODE_NONE = 0;
	private final static int MODE_WEEK = 1;
	private final static int MODE_MONTH = 2;

	public static String formatDate( long date ) {
		return DateFormat.getDateFormat( AppData.getContext() ).format( new Date( date ) );
	}

	@SuppressLint( "SimpleDateFormat" )
	public static String formatLongDatePlain( long date ) {
		Context oContext = AppData.getContext();
		Date javaDate = new Date( date );

		// The cast relies on the platform returning a SimpleDateFormat, whose pattern is then
		// edited as plain text.
		SimpleDateFormat sdf1 = (SimpleDateFormat) DateFormat.getLongDateFormat( oContext );
		String format = sdf1.toLocalizedPattern();

		format = format.replace( "", "" );
		format = format.replaceAll( "", "" );
		format = format.replaceAll( "", "" );
		format = format.replaceAll( "", "" );

		format = wrapMatches( format, "", "" );
		format = wrapMatches( format, "EEEE", "" );

		SimpleDateFormat sdf2 = new SimpleDateFormat( format );
		String result = sdf2.format( javaDate );

		return result;
	}

	@SuppressLint( "SimpleDateFormat" )
	public static SpannableString formatLongDateStyled( long date ) {
		Context oContext = AppData.getContext();
		Date javaDate = new Date( date );

		SimpleDateFormat sdf1 = (SimpleDateFormat) DateFormat.getLongDateFormat( oContext );
		String format = sdf1.toLocalizedPattern();

		format = wrapMatches( format, "", "" );
		format = wrapMatches( format, "EEEE", "" );
		format = wrapMatches( format, "", "" );

		SimpleDateFormat sdf2 = new SimpleDateFormat( format );
		String dateString = sdf2.format( javaDate );

		return styleMarkup( dateString );
	}

	public static String todayKey() {
		SimpleDateFormat sdf = new SimpleDateFormat( "", Locale.US );
		return sdf.format( new Date() );
	}

	@SuppressLint( "SimpleDateFormat" )
	public static String formatTime( long date ) {
		Context oContext = AppData.getContext();
		SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getTimeFormat( oContext );
		String format = sdf.toLocalizedPattern();
		return new SimpleDateFormat( format ).format( new Date( date ) );
	}

	@SuppressLint( "SimpleDateFormat" )
	public static SpannableString formatTimeSpanned( long date1970secs ) {
		Context oContext = AppData.getContext();
		SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getTimeFormat( oContext );
		String format = sdf.toLocalizedPattern();
		if ( format.contains( "" ) ) {
			format = wrapMatches( format, "", "" );
		} else {
			format = wrapMatches( format, "", "" );
		}
		// The argument is in seconds since 1970, unlike the other formatters, which take
		// milliseconds; for example, 1,000 becomes 1,000,000 ms.
		String dateString = new SimpleDateFormat( format ).format( new Date( date1970secs * 1000 ) );
		return styleMarkup( dateString );
	}

	public static SpannableString formatDuration( long d ) {
		String dateString = TimeFormatter.formatDurationPadded( d );
		SpannableStringBuilder ssb = new SpannableStringBuilder( dateString );
		int len = dateString.length();
		// The last three characters of the padded duration get style type 1, the smaller grey one;
		// for example, a 9-character string gets a span from 6 to 9.
		applyStyle( ssb, len - 3, len, 1 );
		return new SpannableString( ssb );
	}

	/**
	 * Every occurrence of token is replaced by marker, token, marker; for example, token EEEE with
	 * marker X turns "EEEE, d MMMM" into "XEEEEX, d MMMM".
	 */
	public static String wrapMatches( String source, String token, String wrapMarker ) {
		return source.replace( token, new StringBuilder( wrapMarker ).append( token )
		        .append( wrapMarker ).toString() );
	}

	/**
	 * Scans one character at a time. A marker character opens a styled stretch and picks its type.
	 * The next marker of any type closes the stretch and applies the opening type to the text in
	 * between. Text outside markers is copied without a span, and the markers themselves are
	 * dropped. Text left after an unclosed marker gets the open type, while trailing plain text
	 * gets type 0, which adds no span.
	 */
	public static SpannableString styleMarkup( String source ) {
		StringBuilder fragment = new StringBuilder( "" );
		SpannableStringBuilder dateSb = new SpannableStringBuilder( "" );
		int currentType = 0;

		for ( int i = 0; i < source.length(); i++ ) {
			String s2 = source.substring( i, i + 1 );
			int newType = 0;
			if ( s2.equals( "" ) ) {
				newType = 1;
			}
			if ( s2.equals( "" ) ) {
				newType = 2;
			}
			if ( s2.equals( "" ) ) {
				newType = 3;
			}
			if ( s2.equals( "" ) ) {
				newType = 4;
			}
			if ( newType != 0 ) {
				if ( currentType == 0 ) {
					if ( fragment.length() > 0 )
						dateSb.append( fragment.toString() );
					fragment.setLength( 0 );
					currentType = newType;
				} else {
					int startIndex = dateSb.length();
					dateSb.append( fragment.toString() );
					applyStyle( dateSb, startIndex, dateSb.length(), currentType );
					fragment.setLength( 0 );
					currentType = 0;
				}
			} else {
				fragment.append( s2 );
			}
		}

		if ( fragment.length() > 0 ) {
			int startIndex = dateSb.length();
			dateSb.append( fragment.toString() );
			applyStyle( dateSb, startIndex, dateSb.length(), currentType );
		}

		return new SpannableString( dateSb );
	}

	/**
	 * Type 1 shrinks the text to 80% and greys it, type 2 makes it superscript at 65%, type 3
	 * subscript at 65%, and type 4 bold; any other type adds nothing.
	 */
	private static void applyStyle( SpannableStringBuilder sb, int start, int end, int type ) {
		switch ( type ) {
			case 1:
				sb.setSpan( new RelativeSizeSpan( 0.80f ), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
				sb.setSpan( new ForegroundColorSpan( 0xFFA0A0A0 ), start, end,
				        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
				break;
			case 2:
				sb.setSpan( new RelativeSizeSpan( 0.65f ), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
				sb.setSpan( new SuperscriptSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
				break;
			case 3:
				sb.setSpan( new RelativeSizeSpan( 0.65f ), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
				sb.setSpan( new SubscriptSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
				break;
			case 4:
				sb.setSpan( new StyleSpan( Typeface.BOLD ), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
				break;
		}
	}

	public static Calendar newCalendar() {
		Calendar cal = Calendar.getInstance();
		// The preference counts weekdays from 1, so 1 maps to Calendar.SUNDAY and 2 to MONDAY.
		cal.setFirstDayOfWeek( PrefInt.mFirstDayOfWeek.value - 1 + Calendar.SUNDAY );
		return cal;
	}

	public static Calendar calendarAt( long date ) {
		Calendar cal = newCalendar();
		cal.setTimeInMillis( date );
		return cal;
	}

	private static Calendar startOfPeriod( long date, int mode ) {
		Calendar cal = calendarAt( date );
		cal.set( Calendar.HOUR_OF_DAY, 0 );
		cal.set( Calendar.MINUTE, 0 );
		// Seconds are set to 1, not 0, so the result lies one second past midnight;
		// truncateToPeriod and startOfDay do the same, so all three results line up.
		cal.set( Calendar.SECOND, 1 );
		cal.set( Calendar.MILLISECOND, 0 );
		switch ( mode ) {
			case DateTimeUtils.MODE_MONTH:
				cal.set( Calendar.DAY_OF_MONTH, 1 );
				break;
			case DateTimeUtils.MODE_WEEK:
				// Setting DAY_OF_WEEK to the first weekday moves within the current week as
				// bounded by getFirstDayOfWeek.
				cal.set( Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek() );
				break;
		}
		return cal;
	}

	/**
	 * Applies the same truncation as startOfPeriod, but in place on the caller's Calendar.
	 */
	public static void truncateToPeriod( Calendar cal, int mode ) {
		cal.set( Calendar.HOUR_OF_DAY, 0 );
		cal.set( Calendar.MINUTE, 0 );
		cal.set( Calendar.SECOND, 1 );
		cal.set( Calendar.MILLISECOND, 0 );
		switch ( mode ) {
			case DateTimeUtils.MODE_MONTH:
				cal.set( Calendar.DAY_OF_MONTH, 1 );
				break;
			case DateTimeUtils.MODE_WEEK:
				cal.set( Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek() );
				break;
		}
	}

	public static Calendar startOfDay() {
		Calendar cal = newCalendar();
		cal.set( Calendar.HOUR_OF_DAY, 0 );
		cal.set( Calendar.MINUTE, 0 );
		cal.set( Calendar.SECOND, 1 );
		cal.set( Calendar.MILLISECOND, 0 );
		return cal;
	}

	/**
	 * Counts calendar days by stepping cal1 toward cal2, giving a positive result when dt2 is
	 * later; for example, 23:00 Monday to 01:00 Tuesday gives 1, because both are truncated first.
	 */
	public static int daysBetween( long dt1, long dt2 ) {
		Calendar cal1 = startOfPeriod( dt1, DateTimeUtils.MODE_NONE );
		Calendar cal2 = startOfPeriod( dt2, DateTimeUtils.MODE_NONE );
		int days = 0;
		if ( cal1.before( cal2 ) ) {
			while ( cal1.before( cal2 ) ) {
				cal1.add( Calendar.DAY_OF_YEAR, 1 );
				days = days + 1;
			}
		} else {
			while ( cal1.after( cal2 ) ) {
				cal1.add( Calendar.DAY_OF_YEAR, -1 );
				days = days - 1;
			}
		}
		return days;
	}

	/**
	 * Steps week by week from cal1's week start. When the week stepped from has the same
	 * WEEK_OF_YEAR number as cal2, the last step is taken back; two week starts 14 days apart give
	 * 2.
	 */
	public static int weeksBetween( long dt1, long dt2 ) {
		Calendar cal1 = startOfPeriod( dt1, DateTimeUtils.MODE_WEEK );
		Calendar cal2 = startOfPeriod( dt2, DateTimeUtils.MODE_WEEK );
		int weeks = 0;
		if ( cal1.before( cal2 ) ) {
			int lastWeekofYear = -1;
			while ( cal1.before( cal2 ) ) {
				lastWeekofYear = cal1.get( Calendar.WEEK_OF_YEAR );
				cal1.add( Calendar.WEEK_OF_YEAR, 1 );
				weeks = weeks + 1;
			}
			if ( lastWeekofYear == cal2.get( Calendar.WEEK_OF_YEAR ) ) {
				weeks = weeks - 1;
			}
		} else {
			int lastWeekofYear = -1;
			while ( cal1.after( cal2 ) ) {
				lastWeekofYear = cal1.get( Calendar.WEEK_OF_YEAR );
				cal1.add( Calendar.WEEK_OF_YEAR, -1 );
				weeks = weeks - 1;
			}
			if ( lastWeekofYear == cal2.get( Calendar.WEEK_OF_YEAR ) ) {
				weeks = weeks + 1;
			}
		}
		return weeks;
	}





	/**
	 * Uses the same stepping as weeksBetween, by month from the 1st; for example, 31 January to 1
	 * March steps January to February to March and gives 2.
	 */
	public static int monthsBetween( long dt1, long dt2 ) {
		Calendar cal1 = startOfPeriod( dt1, DateTimeUtils.MODE_MONTH );
		Calendar cal2 = startOfPeriod( dt2, DateTimeUtils.MODE_MONTH );
		int months = 0;
		if ( cal1.before( cal2 ) ) {
			int lastMonth = -1;
			while ( cal1.before( cal2 ) ) {
				lastMonth = cal1.get( Calendar.MONTH );
				cal1.add( Calendar.MONTH, 1 );
				months++;
			}
			if ( lastMonth == cal2.get( Calendar.MONTH ) ) {
				months--;
			}
		} else {
			int lastMonth = -1;
			while ( cal1.after( cal2 ) ) {
				lastMonth = cal1.get( Calendar.MONTH );
				cal1.add( Calendar.MONTH, -1 );
				months--;
			}
			if ( lastMonth == cal2.get( Calendar.MONTH ) ) {
				months++;
			}
		}
		return months;
	}


}
