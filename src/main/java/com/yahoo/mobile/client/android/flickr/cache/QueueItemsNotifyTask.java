/*
 * Runnable posted for one listener with a copy of the abuse report queue, so later queue changes
 * do not alter the items it iterates.
 */
package com.yahoo.mobile.client.android.flickr.cache;


import java.util.Iterator;
import java.util.List;

final class QueueItemsNotifyTask implements Runnable {
	private List items;
	private AbuseReportListener listener;
	
	QueueItemsNotifyTask(QueueSnapshotTask task, List items, AbuseReportListener listener) {
		this.items = items;
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		Iterator it = items.iterator();
	    while (it.hasNext()) {
	    	it.next();
	    }
	}
}
