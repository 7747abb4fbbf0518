/*
 * Drains the owner's pending queue in timestamp order. Under the list's lock it sorts the list
 * newest first, then walks it from the end so the oldest item goes out first. Each item is sent as
 * a data item under the sanitized key prefix followed by its sanitized path, and is then removed.
 * Put results arrive through SendResultCallback.
 */
package net.dalmevia.android.libs.wearsync;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import net.dalmevia.android.libs.datetime.PathSanitizer;

import java.util.Collections;

final class PendingFlusher implements Runnable {
	
	final WearSyncClient owner;
	
	PendingFlusher(WearSyncClient owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		int itemIndex;
		synchronized(this.owner.pendingItems) {
			// sort the list (freshest first), then walk it backwards so the oldest is sent first
			Collections.sort(this.owner.pendingItems, new TimestampComparator(this));
			// Walking backwards means remove(itemIndex) only shifts entries already sent, so the
			// lower indices still to visit stay valid.
			for(itemIndex = this.owner.pendingItems.size() - 1 ; itemIndex >= 0 ; itemIndex--) {
				final String path = ((PendingData) this.owner.pendingItems.get(itemIndex)).path;
				final DataMap pack = ((PendingData) this.owner.pendingItems.get(itemIndex)).data;
				final String sanitizedPath = PathSanitizer.sanitize(this.owner.keyPrefix) + PathSanitizer.sanitize(path);
				final PutDataMapRequest requestBuilder = PutDataMapRequest.create(sanitizedPath);
				requestBuilder.getDataMap().putAll(pack);
				final PutDataRequest request = requestBuilder.asPutDataRequest();
				Wearable.DataApi.putDataItem(this.owner.apiClient, request).setResultCallback(new SendResultCallback(this));
				
				// remove the item just sent
				this.owner.pendingItems.remove(itemIndex);
				
				// sleep for a while between requests
				if(itemIndex > 0) {
					// The pause is skipped after the last item, and the lock stays held through
					// each sleep, so enqueue() blocks until the drain ends.
					try {
						Thread.sleep(25);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}
	
	
	

}
