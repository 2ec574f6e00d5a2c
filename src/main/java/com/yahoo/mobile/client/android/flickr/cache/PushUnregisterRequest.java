/*
 * Request that unregisters push notifications for one key. Equality and hashing follow that key,
 * so requests for the same key count as duplicates.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class PushUnregisterRequest extends FlickrRequest<Void> {
	private String key;
	
	public PushUnregisterRequest(PushUnregistrationManager owner, String key) {
		this.key = key;
	}
	
	@Override
	public final long execute(Flickr flickr, FlickrResponseListener callback) {
		return flickr.unregisterForPush(key, callback);
	}
	
	@Override
	public final boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (o == null || (!(o instanceof PushUnregisterRequest))) {
			return false;
		} else {
			// The key must be non-null, because equals and hashCode call methods on it.
			return ((PushUnregisterRequest) o).key.equals(key);
		}
	}
	
	@Override
	public final int hashCode() {
		return key.hashCode();
	}
	
	@Override
	public final String getName() {
		return "FlickrUnregisterForPush";
	}
}
