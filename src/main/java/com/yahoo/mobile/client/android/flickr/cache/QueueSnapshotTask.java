/*
 * Runs on the handler once the stored reports are read. It puts them ahead of the in-memory queue,
 * marks the queue ready, schedules processing, and posts a queue copy to each listener.
 */
package com.yahoo.mobile.client.android.flickr.cache;


import java.util.Iterator;
import java.util.List;

final class QueueSnapshotTask implements Runnable {
	final QueueStateCallback parent;
	private List list;
	
	QueueSnapshotTask(QueueStateCallback callback, List list) {
		parent = callback;
		this.list = list;
	}
	
	@Override
	public final void run() {
		if (list != null) {
			// Inserting at index 0 keeps the loaded entries ahead of those already queued: stored
			// [S] and queued [N] give [S, N].
			parent.owner.queue.addAll(0, list);
		}
		parent.owner.state = AbuseReportQueueState.STATE_READY;
		parent.owner.handler.post(new QueueProcessTask(this));
		List snapshot = (List) (parent.owner.queue.clone());
		
		Iterator it = parent.owner.listeners.iterator();
	    while (it.hasNext()) {
	    	parent.owner.handler.post(new QueueItemsNotifyTask(this, snapshot, (AbuseReportListener) it.next()));
	    }
	}
}
