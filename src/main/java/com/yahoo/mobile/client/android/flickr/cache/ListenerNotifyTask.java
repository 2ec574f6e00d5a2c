package com.yahoo.mobile.client.android.flickr.cache;

import com.crashlytics.android.proto.bt;

/**
 * Posted for each listener on enqueue; its run does nothing.
 */
final class ListenerNotifyTask implements Runnable {
	private bt listener;
	private AbuseReport request;
	
	ListenerNotifyTask(RequestQueue2 owner, bt listener, AbuseReport request) {
		this.listener = listener;
		this.request = request;
	}
	
	@Override
	public final void run() {
	}
}
