/*
 * Posted once for each waiting listener after a short-URL load. It hands the loaded string to the
 * listener's deliver, whether or not that string is null.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class ShortUrlPostRunnable implements Runnable {
	private StringCallback listener;
	private String result;
	private int errorCode;
	
	ShortUrlPostRunnable(ShortUrlCursorCallback shortUrlCursorCallback,
			StringCallback l, String result, int errorCode) {
		this.listener = l;
		this.result = result;
		this.errorCode = errorCode;
	}

	@Override
	public final void run() {
		listener.deliver(result);
	}
	
}
