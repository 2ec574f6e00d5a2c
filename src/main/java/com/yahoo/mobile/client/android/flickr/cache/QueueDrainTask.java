/*
 * Runnable posted after an abuse report finishes, to start the next one. If the queue is not ready
 * it refreshes the state; otherwise it sends the head entry.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class QueueDrainTask implements Runnable {
	private AbuseReportQueue owner;
	
	QueueDrainTask(AbuseReportQueue owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		if (owner.state != AbuseReportQueueState.STATE_READY) {
	    	owner.updateState();
	    } else if (owner.queue.size() != 0 && 
	    		owner.pendingCallback == null) {
	    	PendingReportAbuse entry = owner.queue.get(0);
	    	owner.currentRequest = new AbuseReportRequest(owner, entry.report);
	    	owner.pendingCallback = owner.requestQueueExecutor.enqueue(
	    			owner.currentRequest, new QueueResultCallback(owner, entry));
	    }
	}
}
