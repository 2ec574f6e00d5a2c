/*
 * Handles the outcome of one sent abuse report. It clears the in-flight markers, drops the queue
 * head, deletes the stored entry, notifies listeners, and then posts a drain task to send the next
 * report.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;
import java.util.Iterator;

final class QueueResultCallback implements ResultCallback {
	private PendingReportAbuse entry;
	private AbuseReportQueue owner;
	
	QueueResultCallback(AbuseReportQueue owner, PendingReportAbuse entry) {
		this.owner = owner;
		this.entry = entry;
	}
	
	@Override
	public final void onResult(Object request, FlickrCursor cursor, Date element, int status) {
		// true when the queue still holds an entry other than the finished one
		boolean queued = false;
	    Iterator it = owner.queue.iterator();
	    while (it.hasNext()) {
	        if (it.next() != entry) {
	        	queued = true;
	        	break;
	        }
	    }
	    owner.pendingCallback = null;
	    owner.currentRequest = null;
	    // Removes index 0, which relies on the finished entry still being the queue head, as it
	    // was when it was sent.
	    owner.queue.remove(0);
	    if (owner.database != null) {
	    	owner.database.runOnDatabase(new QueueEntryCompletionCallback(owner, entry));
	    }
	    
	    // Listeners are told only when no other entry remains. For example, finishing A in the
	    // queue [A, B] skips them, while finishing A in [A] notifies each listener.
	    if (!queued) {
	    	it = owner.listeners.iterator();
		    while (it.hasNext()) {
		    	owner.handler.post(new QueueListenerNotifyTask(owner, (AbuseReportListener) it.next(), entry, status));
		    }
	    }
	    owner.handler.post(new QueueDrainTask(owner));
	}
}
