/*
 * Delivers an already-cached short URL to one listener. register posts it, so a cache hit also
 * arrives through the handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class ShortUrlDeliveryRunnable implements Runnable {
	private StringCallback listener;
	private String result;
	
	ShortUrlDeliveryRunnable(ShortUrlCache cache, StringCallback listener,
			String result) {
		this.listener = listener;
		this.result = result;
	}

	@Override
	public final void run() {
		listener.deliver(result);
	}
}
