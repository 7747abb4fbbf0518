/*
 * Holds two mutable int values, set by the constructor and read through public fields.
 */
package net.dalmevia.android.clockworktomato.statistics;

public final class IntPair {
	public int first = 0;
	public int second = 0;
	public IntPair( int x, int y ) {
		this.first = x;
		this.second = y;
	}
}
