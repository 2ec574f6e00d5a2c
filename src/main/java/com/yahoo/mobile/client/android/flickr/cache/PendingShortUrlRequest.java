/*
 * Holds the callbacks waiting on one in-flight short-URL request. The HashSet collapses duplicate
 * registrations.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

final class PendingShortUrlRequest {
	PendingShortUrlRequest(ShortUrlCache cache) {
	}
	
	public final Set<StringCallback> listeners;

	{
		listeners = new HashSet<StringCallback>();
	}
}
