/*
 * Runnable that retries the abuse report queue: it refreshes the state when the queue is not
 * ready, and otherwise sends the head entry if one waits.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class QueueRetryTask implements Runnable {
	private AbuseReportQueue owner;
	
	QueueRetryTask(AbuseReportQueue owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		if (owner.state != AbuseReportQueueState.STATE_READY) {
	    	owner.updateState();
	    }
	    else if (owner.queue.size() != 0 && owner.pendingCallback == null)
	    {
	    	PendingReportAbuse entry = owner.queue.get(0);
	    	owner.currentRequest = new AbuseReportRequest(owner, entry.report);
	    	// Storing the returned callback blocks further sends until the result callback clears
	    	// it.
	    	owner.pendingCallback = owner.requestQueueExecutor
	        .enqueue(owner.currentRequest, new QueueResultCallback(owner, entry));
	    }
	}
}
