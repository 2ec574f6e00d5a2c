/*
 * Runnable that reports a push registration status code to one flag listener through its progress
 * callback.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class PushResultTask implements Runnable {
	private FlagListener listener;
	private int status;
	
	PushResultTask(PushResultCallback callback, FlagListener listener, int status) {
		this.listener = listener;
		this.status = status;
	}
	
	@Override
	public final void run() {
		listener.onFlagProgress(status);
	}
}
