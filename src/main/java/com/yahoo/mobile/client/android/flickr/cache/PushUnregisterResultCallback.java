/*
 * Receives a finished push unregistration result and posts its status code to each waiting flag
 * listener on the manager's handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;
import java.util.Iterator;

final class PushUnregisterResultCallback implements ResultCallback {
	private PushUnregistrationManager owner;
	private PendingUnregisterListeners pending;
	
	PushUnregisterResultCallback(PushUnregistrationManager owner, PendingUnregisterListeners pending) {
		this.owner = owner;
		this.pending = pending;
	}
	
	@Override
	public final void onResult(Object request, FlickrCursor cursor, Date element, int status) {
		// One task is posted per listener, so each listener's callback runs later on the handler
		// thread rather than inside this call.
		Iterator it = pending.listeners.iterator();
	    while (it.hasNext()) {
	    	FlagListener listener = (FlagListener) it.next();
	        owner.handler.post(new PushUnregisterResultTask(this, listener, status));
	    }
	}
}
