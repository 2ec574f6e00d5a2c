/*
 * Fetches one page of notifications for a keyed request. execute issues the call with the
 * request's paging, and parse reads the notification array back from the same response listener.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrNotification;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class NotificationFetch extends KeyedFetch<FlickrNotification[]> {
	public NotificationFetch(NotificationListCache owner, Request key) {
		super(key);
	}

	@Override
	public final long execute(Flickr flickr, FlickrResponseListener listener) {
		// Passes the key's page and pageSize through; the 10 is a fixed extra argument to the
		// notifications call.
		return flickr.getFlickrNotifications(this.request.page, this.request.pageSize, 10, listener);
	}

	/**
	 * Returns the array the listener collected without filtering it.
	 */
	@Override
	public final FlickrNotification[] parse(FlickrResponseListener listener) {
		return listener.getNotifications();
	}

	/**
	 * Fixed name that identifies this kind of fetch.
	 */
	@Override
	public final String getName() {
		return "FlickrNotifications";
	}
}
