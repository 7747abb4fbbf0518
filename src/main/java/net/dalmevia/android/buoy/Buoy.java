/*
 * Holds two epoch-second times; ClockDesign draws a dot at endTime only when it falls within the
 * last hour.
 */
package net.dalmevia.android.buoy;

/**
 * A recorded period shown on the clock face: start and end, in seconds since the unix epoch.
 */
public final class Buoy {
	public final long startTime;
	public final long endTime;

	public Buoy(long startTime, long endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}
}
