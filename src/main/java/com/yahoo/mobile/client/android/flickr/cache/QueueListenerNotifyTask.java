/*
 * Runnable carrying one listener, a finished abuse report entry and its status code; the result
 * callback posts one for each listener.
 */
package com.yahoo.mobile.client.android.flickr.cache;


final class QueueListenerNotifyTask implements Runnable {
	private AbuseReportListener listener;
	private PendingReportAbuse entry;
	private int status;
	
	QueueListenerNotifyTask(AbuseReportQueue owner, AbuseReportListener listener, PendingReportAbuse entry, int status) {
		this.listener = listener;
		this.entry = entry;
		this.status = status;
	}
	
	@Override
	public final void run() {
	}
}
