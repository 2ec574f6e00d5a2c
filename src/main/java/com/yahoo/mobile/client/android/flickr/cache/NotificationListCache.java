/*
 * Paged cache of notification lists, 25 per page, built on ArrayResultCache. Each fetched page is
 * stored as usual. Each notification's photo, person and photo set is also written into its own
 * cache with the same expiry, so those caches can answer later lookups without a new fetch.
 * Requests are rebuilt with the fixed page size before fetching.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrNotification;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

import java.util.Date;

public final class NotificationListCache extends ArrayResultCache<FlickrNotification> {
	private final PhotoInfoCache photoInfoCache;
	private final PersonInfoCache personInfoCache;
	private final PhotoSetCache photoSetCache;

	@Override
	protected final void storeResults(QueryKey key, FlickrNotification[] result, Date expiresAt) {
		FlickrNotification[] notifications = result;
		super.storeResults(key, notifications, expiresAt);
		if (notifications != null) {
			for (FlickrNotification notification : notifications) {
				if (notification != null) {
					FlickrPhoto photo = notification.getPhoto();
					FlickrPerson person = notification.getPerson();
					FlickrPhotoSet photoset = notification.getPhotoSet();
					if (photo != null) {
						this.photoInfoCache.cachePhoto(photo, expiresAt);
					}
					if (person != null) {
						this.personInfoCache.putPerson(person, expiresAt);
					}
					if (photoset != null) {
						this.photoSetCache.store(photoset, expiresAt);
					}
				}
			}
		}
	}

	public NotificationListCache(ConnectivityManager connectivity, Handler loadHandler, Flickr flickr, NetworkMonitor monitor, PersonInfoCache personInfoCache, PhotoInfoCache photoInfoCache, PhotoSetCache photoSetCache) {
		// 200 is passed to the base cache along with the element class.
		super(connectivity, loadHandler, flickr, monitor, 200, FlickrNotification.class);
		this.photoInfoCache = photoInfoCache;
		this.personInfoCache = personInfoCache;
		this.photoSetCache = photoSetCache;
	}

	@Override
	protected final KeyedFetch createFetch(Request pagedRequest) {
		// Forces page size 25 on whatever request arrives, matching getPageSize, so a given page
		// number always covers the same items.
		return new NotificationFetch(this, pagedRequest.toBuilder().setPageSize(25).build());
	}

	@Override
	public final int getPageSize() {
		return 25;
	}
}
