/*
 * Runnable posted once the stored reports are loaded. It reaches the abuse report queue through
 * the snapshot task and its state callback. If the queue is not ready, it refreshes the state. If
 * the queue is ready, has entries and nothing is in flight, it sends the head entry.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class QueueProcessTask implements Runnable {
	private QueueSnapshotTask owner;
	
	QueueProcessTask(QueueSnapshotTask owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		AbuseReportQueue target = owner.parent.owner;
		if (target.state != AbuseReportQueueState.STATE_READY) {
		    target.updateState();
		} else if (target.queue.size() != 0 && 
				target.pendingCallback == null) {
		    PendingReportAbuse entry = target.queue.get(0);
		    target.currentRequest = new AbuseReportRequest(target, entry.report);
		    target.pendingCallback = target.requestQueueExecutor.enqueue(
		    	target.currentRequest, new QueueResultCallback(target, entry));
		}
	}
}
