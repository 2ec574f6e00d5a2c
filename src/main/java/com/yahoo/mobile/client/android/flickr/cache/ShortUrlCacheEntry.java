/*
 * Mutable slot pairing a cached short URL with the timestamp of its response.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.Date;

final class ShortUrlCacheEntry {
	ShortUrlCacheEntry(ShortUrlCache cache) {
	}
	
	String url;
	Date timestamp;
}
