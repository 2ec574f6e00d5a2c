/*
 * Completes a short-URL load. It removes the pending entry, and stores the URL through cacheUrl
 * only when the error code is 0. It then posts a ShortUrlPostRunnable for every waiting listener.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.util.Pair;

import com.yahoo.mobile.client.android.share.flickr.Flickr.ShareType;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;

final class ShortUrlCursorCallback implements ResultCallback<String> {
	private ShortUrlCache cache;
	private Pair pairKey;
	/**
	 * Holds the photo id passed in by ShortUrlCache, which cacheUrl uses as part of the cache key.
	 */
	private String url;
	private ShareType shareType;
	private PendingShortUrlRequest pendingRequest;
	
	ShortUrlCursorCallback(ShortUrlCache cache,
			Pair pairKey, String url, ShareType shareType,
			PendingShortUrlRequest pendingRequest) {
		this.cache = cache;
		this.pairKey = pairKey;
		this.url = url;
		this.shareType = shareType;		
		this.pendingRequest = pendingRequest;
	}

	@Override
	public final void onResult(String result, FlickrCursor cursor, Date timestamp, int errorCode) {

		cache.pendingRequests.remove(pairKey);
		
		if (errorCode == 0) {
			cache.cacheUrl(timestamp, url, shareType, result);
		}
		
		// post notifications
		for (StringCallback l : pendingRequest.listeners) {
			cache.handler.post(new ShortUrlPostRunnable(this, l, result, errorCode));
		}
	}
}
