package net.dalmevia.android.libs.wearsync;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.bb;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.at;
import com.google.android.gms.common.api.bi;
import com.google.android.gms.common.api.bl;
import com.google.android.gms.common.api.bm;
import com.google.android.gms.common.api.bn;
import com.google.android.gms.common.api.i;
import com.google.android.gms.common.api.j;
import com.google.android.gms.common.api.k;
import com.google.android.gms.common.api.l;
import com.google.android.gms.common.api.m;
import com.google.android.gms.common.internal.ar;
import com.google.android.gms.wearable.s;

import java.util.ArrayList;
import java.util.List;

/**
 * This class queues data maps and sends them as data items to the wearable API once connected.
 *
 */
public final class WearSyncClient implements l, m {
	
	Context context;
	
	// [!] note that the list of pending items *needs* thread safety, as it might be modified
	// several times by calls to enqueue(), and flushed by PendingFlusher
	List pendingItems;
	
	/**
	 * Built lazily by the first enqueue() and reused by every later call.
	 */
	i apiClient;
	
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
	public final void enqueue(String path, com.google.android.gms.wearable.l packBuilder) {
		// Must happen before PendingData is built, because PendingData reads this key back as its
		// sort timestamp.
		packBuilder.a("KEY_LON_TIMESTAMP", System.currentTimeMillis());
		
		// Locks the same list monitor that PendingFlusher holds while draining.
		synchronized(this.pendingItems) {
			this.pendingItems.add(new PendingData(path, packBuilder));
		}
		
		// if we don't have an active API client, make one
		if(this.apiClient == null) {
			// This object is passed twice because it implements both l and m.
			j clientBuilder = new j(this.context, this, this);
			com.google.android.gms.common.api.a wearableAPI = s.l;
			clientBuilder.c.put(wearableAPI, null);
			clientBuilder.a.addAll(wearableAPI.a().a());
			// The wearable API was put into clientBuilder.c just above, which satisfies this
			// check.
			ar.b(!clientBuilder.c.isEmpty(), "must call addApi() to add at least one API");
			final i client;
			// There are three paths, tested in this order: e >= 0, then f >= 0, then neither. The
			// unused id is passed as -1 to at.
			if (clientBuilder.e >= 0) {
			     client = new at(clientBuilder.b_3.getApplicationContext(), clientBuilder.h, clientBuilder.a(), clientBuilder.i, clientBuilder.j, clientBuilder.c, clientBuilder.k, clientBuilder.l, clientBuilder.e, -1);

			     bi connectionHelper;
			     connectionHelper = bi.a(clientBuilder.d);
			     
			     // When bi.a gives null, the step is posted to the main looper instead of running
			     // inline.
			     if (connectionHelper == null) {
			         new Handler(clientBuilder.b_3.getMainLooper()).post(new k(clientBuilder, client));
			     }
			     else {
			         clientBuilder.a(connectionHelper, client);
			     }

			}
			else if (clientBuilder.f >= 0) {
			     final bl clientManager;
			     clientManager = bl.a(clientBuilder.d);
			     final int lookupId = clientBuilder.f;
			     bm managedEntry = null;
			     i managedClient = null;

			     // On leaving this block, managedClient is either the client of an existing entry
			     // for lookupId or null. Null causes a new client to be built.
			     lookup : {
			         if (clientManager.f() != null) {
			             managedEntry = clientManager.b(lookupId);
			             if (managedEntry != null) {
			                 managedClient = managedEntry.j;
			                 break lookup;
			             }
			         }
			         managedClient = null;
			     }
			     if (managedClient != null) {
			         client = managedClient;
			     }
			     else {
			         client = new at(clientBuilder.b_3.getApplicationContext(), clientBuilder.h, clientBuilder.a(), clientBuilder.i, clientBuilder.j, clientBuilder.c, clientBuilder.k, clientBuilder.l, -1, clientBuilder.f);
			     }
			     
			     final int clientId = clientBuilder.f;
			     final m failureListener = clientBuilder.g;
			     ar.a(client, "GoogleApiClient instance cannot be null");
			     ar.a(clientManager.a.indexOfKey(clientId) < 0, "Already managing a GoogleApiClient with id " + clientId);
			     final bn clientEntry = new bn(client, failureListener, (byte)0);
			     clientManager.a.put(clientId, clientEntry);
			     if (clientManager.f() != null) {
			         bb.a = false;
			         clientManager.j().a(clientId, clientManager);
			     }
			}
			else {
			     client = new at(clientBuilder.b_3, clientBuilder.h, clientBuilder.a(), clientBuilder.i, clientBuilder.j, clientBuilder.c, clientBuilder.k, clientBuilder.l, -1, -1);
			}
			
			// Keeping the client here stops later calls from building another one.
			this.apiClient = client;
		}
		
		// Connecting but not yet connected: nothing is done, and items stay queued until the
		// connected callback flushes them.
		if(this.apiClient.d()) {
			// already connected, flush queue
			this.flushQueue();
		} else if(!this.apiClient.e()) {
			// not connected and not connecting, connect
			apiClient.b();
		}
	}
	
	private void flushQueue() {
		// flush the queue; run() is invoked directly, so this executes on the calling thread
		Thread flusherThread = new Thread(new PendingFlusher(this));
		flusherThread.run();
	}
	

	
	
	//========================================================================
	// CALLBACKS
	//========================================================================
	
	@Override
	public final void a(final int errCode) {
	}

	/**
	 * Sends everything that was queued while the connection was being made.
	 */
	@Override
	public final void a(final Bundle b) {
		// connected, so flush queue
		this.flushQueue();
	}

	@Override
	public final void a(ConnectionResult connResult) {
	}
	
	
	
}
