/*
 * Holds one timer hand for ClockDesign: visibility flags, an ARGB colour and start and end epoch
 * seconds, which setTimes sets together. drawHand reads these on every draw and replaces the
 * colour's alpha with its own. The context is used only to format the start time.
 */
package net.dalmevia.android.clockface;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * A timer hand of the clock face: the sector between its start and end times (seconds since the
 * epoch), filled with the colour of its timer type.
 */
public final class HandStyle {

	final Context context;

	/** Drawn at all. */
	public boolean visible = false;
	/** Drawn with a shadow (when the design shows shadows). */
	public boolean shadow = false;
	/** The start time is written next to the hand. */
	public boolean showTime = false;

	public int color = Color.WHITE;
	public long startTime = 0;
	public long endTime = 0;

	public HandStyle(Context context) {
		this.context = context;
	}

	public final void setTimes(long startTime, long endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}

	/** Applies the colour setting of the hand's timer type. */
	public final void applyType(int color) {
		this.color = color;
	}

	/** The start time as the device formats times, e.g. "10:15". */
	final String formatStartTime() {
		// Seconds become milliseconds for Date; the 12- or 24-hour pattern follows the device
		// setting.
		return DateFormat.getTimeFormat(context).format(new Date(startTime * 1000));
	}
}
