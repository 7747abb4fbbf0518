package net.dalmevia.android.libs.wearsync;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.List;

/**
 * This class queues data maps and sends them as data items to the wearable API once connected.
 *
 */
public final class WearSyncClient implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	
	Context context;
	
	// [!] note that the list of pending items *needs* thread safety, as it might be modified
	// several times by calls to enqueue(), and flushed by PendingFlusher
	List pendingItems;
	
	/**
	 * Built lazily by the first enqueue() and reused by every later call.
	 */
	GoogleApiClient apiClient;
	
	String keyPrefix;
	
	public WearSyncClient(Context context, String keyPrefix) {
		super();
		this.pendingItems = new ArrayList();
		this.context = context;
		this.keyPrefix = keyPrefix;
	}
	
	/**
	 * Stamps the map, queues it and then sends it at once, connects, or waits for the connected
	 * callback.
	 */
	public final void enqueue(String path, DataMap packBuilder) {
		// Must happen before PendingData is built, because PendingData reads this key back as its
		// sort timestamp.
		packBuilder.putLong("KEY_LON_TIMESTAMP", System.currentTimeMillis());
		
		// Locks the same list monitor that PendingFlusher holds while draining.
		synchronized(this.pendingItems) {
			this.pendingItems.add(new PendingData(path, packBuilder));
		}
		
		// if we don't have an active API client, make one
		if(this.apiClient == null) {
			// This object is passed twice because it implements both callback interfaces. Keeping
			// the client here stops later calls from building another one.
			this.apiClient = new GoogleApiClient.Builder(this.context, this, this)
					.addApi(Wearable.API)
					.build();
		}
		
		// Connecting but not yet connected: nothing is done, and items stay queued until the
		// connected callback flushes them.
		if(this.apiClient.isConnected()) {
			// already connected, flush queue
			this.flushQueue();
		} else if(!this.apiClient.isConnecting()) {
			// not connected and not connecting, connect
			apiClient.connect();
		}
	}
	
	private void flushQueue() {
		// flush the queue on a thread of its own, so the caller does not wait for the drain
		Thread flusherThread = new Thread(new PendingFlusher(this));
		flusherThread.start();
	}
	

	
	
	//========================================================================
	// CALLBACKS
	//========================================================================
	
	@Override
	public final void onConnectionSuspended(final int errCode) {
	}

	/**
	 * Sends everything that was queued while the connection was being made.
	 */
	@Override
	public final void onConnected(final Bundle b) {
		// connected, so flush queue
		this.flushQueue();
	}

	@Override
	public final void onConnectionFailed(ConnectionResult connResult) {
	}
	
	
	
}
