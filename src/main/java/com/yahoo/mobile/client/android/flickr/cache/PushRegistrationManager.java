/*
 * Queues push registration requests and reports each result to the flag listener passed in. Each
 * subscribe call makes its own listener set holding one flag, enqueues a registration request with
 * a callback tied to that set, and returns the same flag.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

public final class PushRegistrationManager {
	final Handler handler;
	private final RequestQueue<PushRegisterRequest, Void> requestQueue;
	private final NetworkMonitor network;
	
	public PushRegistrationManager(ConnectivityManager connectivity,
			Handler handler, Flickr flickr, NetworkMonitor network) {
		this.handler = handler;
		requestQueue = new RequestQueue<>(connectivity, handler, flickr, network);
		this.network = network;
		// The listener registered here takes no action on network changes.
		this.network.addListener(new EmptyNetworkListener(this));
	}
	
	public final FlagListener subscribe(String deviceId, String appId, FlagListener flag) {
		PendingListeners pending = new PendingListeners(this);
	    pending.listeners.add(flag);
	    
	    requestQueue.enqueue(new PushRegisterRequest(this, deviceId, appId), 
	    		new PushResultCallback(this, pending));
	    return flag;
	}
}
