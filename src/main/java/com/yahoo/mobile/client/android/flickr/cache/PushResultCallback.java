/*
 * Receives a finished push registration result and posts its status code to each waiting flag
 * listener on the manager's handler, one task per listener, so each listener runs on that
 * handler's thread.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;
import java.util.Iterator;

final class PushResultCallback implements ResultCallback {
	private PushRegistrationManager owner;
	private PendingListeners pending;
	
	PushResultCallback(PushRegistrationManager owner, PendingListeners pending) {
		this.owner = owner;
		this.pending = pending;
	}
	
	@Override
	public final void onResult(Object request, FlickrCursor cursor, Date element, int status) {
		Iterator it = pending.listeners.iterator();
	    while (it.hasNext()) {
	    	FlagListener listener = (FlagListener) it.next();
	        owner.handler.post(new PushResultTask(this, listener, status));
	    }
	}
}
