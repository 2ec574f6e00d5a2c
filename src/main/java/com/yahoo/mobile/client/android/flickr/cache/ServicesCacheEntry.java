/*
 * Mutable cache slot holding one object's share services and the timestamp of the response they
 * came from. cacheServices replaces both only when the incoming data is newer.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrService;

import java.util.Date;

final class ServicesCacheEntry {
	ServicesCacheEntry(ShareableServicesCache cache) {
	}
	
	FlickrService[] services;
	Date timestamp;
}
