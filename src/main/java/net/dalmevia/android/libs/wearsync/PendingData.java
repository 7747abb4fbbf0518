package net.dalmevia.android.libs.wearsync;

import com.google.android.gms.wearable.DataMap;

/**
 * One queued send: target path, map builder, and the enqueue time read back from the builder's
 * KEY_LON_TIMESTAMP.
 */
final class PendingData {
	String path;
	DataMap data;
	long timestamp;
	
	PendingData(String path, DataMap builder) {
		this.path = path;
		this.data = builder;
		
		// retrieving the timestamp from the data map picks up the same time 
		// that was set when enqueuing the data
		this.timestamp = this.data.getLong("KEY_LON_TIMESTAMP");
	}
}
