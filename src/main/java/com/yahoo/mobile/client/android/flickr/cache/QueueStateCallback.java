/*
 * Loads every stored abuse report from the pending database and posts them to the handler as a
 * snapshot task.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class QueueStateCallback implements DatabaseCallback {
	final AbuseReportQueue owner;
	
	QueueStateCallback(AbuseReportQueue requestQueue) {
		owner = requestQueue;
	}
	
	@Override
	public final void onReady(PendingDatabase database) {
		// A null database posts a null list, so the queue still becomes ready with only its
		// in-memory entries.
		List list = (database == null) ? null : database.reportAbuse.getAll();
	    owner.handler.post(new QueueSnapshotTask(this, list));
	}
}
