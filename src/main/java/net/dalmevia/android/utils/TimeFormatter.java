package net.dalmevia.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formatting methods for time's human readable text.
 */
@SuppressLint("DefaultLocale")
public final class TimeFormatter
{
    /**
     * Format a duration as a timecode
     *
     * @param totalSeconds the duration (seconds)
     * @return 'M:S' or 'H:M:S' human readable text
     */
    public static String formatDuration(long totalSeconds)
    {
        StringBuilder sb = new StringBuilder();
        // The sign is written once and the magnitude formatted; Long.MIN_VALUE stays negative
        // after negation.
        if (totalSeconds < 0)
        {
            sb.append('-');
            totalSeconds = -totalSeconds;
        }

        int hours = (int) (totalSeconds / 3600L);
        int minutes = (int) ((totalSeconds - hours * 3600) / 60L);
        int seconds = (int) (totalSeconds - (hours * 3600) - (minutes * 60));
        // Hours appear only when nonzero: 125 gives 02:05, 3725 gives 01:02:05.
        if (hours > 0)
        {
            if (hours < 10) sb.append("0");
            sb.append(hours).append(':');
        }
        if (minutes < 10) sb.append('0');
        sb.append(minutes).append(':');
        if (seconds < 10) sb.append('0');
        sb.append(seconds);

        return sb.toString();
    }

    /**
     * Format a clock time (12/24 hours-agnostic)
     *
     * @param context      context for the locale+settings
     * @param absoluteTime absolute time (seconds)
     * @return the human readable time, like "17:05:00" or "05:05:00 PM"
     */
    public static String formatClockTime(Context context, long absoluteTime)
    {
        // Input is in seconds; Date takes milliseconds.
        Date day = new Date(absoluteTime * 1000L);
        // Follows the user's 12/24-hour system setting, not only the locale.
        boolean is24 = DateFormat.is24HourFormat(context);
        String format24 = "HH:mm:ss";
        String formatAM = "hh:mm:ss aa";

        String tf = is24 ? format24 : formatAM;
        // A new formatter on each call, since SimpleDateFormat is not thread-safe; it uses the
        // default time zone.
        SimpleDateFormat simpleDate = new SimpleDateFormat(tf, Locale.getDefault());

        return simpleDate.format(day);
    }

    /**
     * Format a duration as a timecode with leading zeros
     *
     * @param totalSeconds the duration (seconds)
     * @return 'HH:MM:SS' human readable text
     */
    public static String formatDurationPadded(long totalSeconds)
    {
        StringBuilder sb = new StringBuilder();
        if (totalSeconds < 0)
        {
            sb.append('-');
            totalSeconds = -totalSeconds;
        }

        int hours = (int) (totalSeconds / 3600L);
        int minutes = (int) ((totalSeconds - hours * 3600) / 60L);
        int seconds = (int) (totalSeconds - (hours * 3600) - (minutes * 60));
        // Hours are always shown with at least two digits: 125 gives 00:02:05, and 100 hours or
        // more print in full.
        if (hours < 10) sb.append("0");
        sb.append(hours).append(':');
        if (minutes < 10) sb.append('0');
        sb.append(minutes).append(':');
        if (seconds < 10) sb.append('0');
        sb.append(seconds);

        return sb.toString();
    }

}
