/*
 * Request that registers a device id and app id pair for push notifications; equality and hashing
 * use both values.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class PushRegisterRequest extends FlickrRequest<Void> {
	private String deviceId;
	private String appId;
	
	public PushRegisterRequest(PushRegistrationManager owner, String deviceId, String appId) {
		this.deviceId = deviceId;
        this.appId = appId;
	}
	
	@Override
	public final long execute(Flickr flickr, FlickrResponseListener callback) {
		return flickr.registerForPush(deviceId, appId, callback);
	}
	
	@Override
	public final boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (o == null || (!(o instanceof PushRegisterRequest))) {
			return false;
		} else {
			PushRegisterRequest other = (PushRegisterRequest)o;
			// Both ids must match. The hash adds the two string hashes, so equal pairs hash alike.
			// Both ids must be non-null, because equals and hashCode call methods on them.
			return (other.deviceId.equals(deviceId) && other.appId.equals(appId));
		}
	}
	
	@Override
	public final int hashCode() {
		return deviceId.hashCode() + appId.hashCode();
	}
	
	@Override
	public final String getName() {
		return "FlickrRegisterForPush";
	}
}
