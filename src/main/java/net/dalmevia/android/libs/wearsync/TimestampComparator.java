/*
 * Orders PendingData by timestamp, newest first, by subtracting o1's timestamp from o2's and
 * casting the difference to int.
 */
package net.dalmevia.android.libs.wearsync;

import java.util.Comparator;

final class TimestampComparator implements Comparator {
	
	final PendingFlusher owner;

	TimestampComparator(PendingFlusher owner) {
		this.owner = owner;
	}
	
	@Override
	public final int compare(Object o1, Object o2) {
		return (int)(((PendingData)o2).timestamp - ((PendingData)o1).timestamp);
	}

}
