/*
 * Runnable that pairs an abuse report listener with one report so that both can be posted to a
 * handler together.
 */
package com.yahoo.mobile.client.android.flickr.cache;


final class ListenerNotifyTask implements Runnable {
	private AbuseReportListener listener;
	private AbuseReport request;
	
	ListenerNotifyTask(AbuseReportQueue owner, AbuseReportListener listener, AbuseReport request) {
		this.listener = listener;
		this.request = request;
	}
	
	@Override
	public final void run() {
	}
}
