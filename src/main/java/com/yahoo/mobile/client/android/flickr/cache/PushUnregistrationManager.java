/*
 * Queues push unregistration requests and reports each result to the flag listener passed in. Each
 * subscribe call builds a one-flag listener set, enqueues an unregister request for the given app
 * id with a callback bound to that set, and returns the same flag.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

public final class PushUnregistrationManager {
	final Handler handler;
	private final RequestQueue<PushUnregisterRequest, Void> requestQueue;
	private final NetworkMonitor network;
	
	public PushUnregistrationManager(ConnectivityManager connectivity,
			Handler handler, Flickr flickr, NetworkMonitor network) {
		this.handler = handler;
		requestQueue = new RequestQueue<>(connectivity, handler, flickr, network);
		this.network = network;
		// This listener takes no action when the network changes.
		this.network.addListener(new EmptyNetworkListenerTwo(this));
	}
	
	public final FlagListener subscribe(String appId, FlagListener flag) {
		PendingUnregisterListeners pending = new PendingUnregisterListeners(this);
	    pending.listeners.add(flag);
	    
	    requestQueue.enqueue(new PushUnregisterRequest(this, appId),
	    		new PushUnregisterResultCallback(this, pending));
	    return flag;
	}
}
