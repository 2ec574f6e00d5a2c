/*
 * Loads the services an object can be shared to, and serves as the queue's key for that load.
 * execute passes the object id, secondary id, token and share type to getServicesToShare. parse
 * returns the services list from the response.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.Flickr.ShareType;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrService;

final class ShareableServicesRequest extends FlickrRequest<FlickrService[]> {
	private String objectId;
	private String secondaryId;
	private String token;
	private ShareType shareType;
	
	
	public ShareableServicesRequest(ShareableServicesCache shareableServicesCache,
			String objectId, String secondaryId, String token,
			ShareType shareType) {
		this.objectId = objectId;
		this.secondaryId = secondaryId;
		this.token = token;
		this.shareType = shareType;
	}


	@Override
	public final long execute(Flickr flickr, FlickrResponseListener responseListener) {
		return flickr.getServicesToShare(objectId, secondaryId, token, shareType, responseListener);
	}
	
	@Override
	public final boolean equals(Object o) {
		if (o == this) {
			return true;
		}

		if (o == null || !(o instanceof ShareableServicesRequest)) {
			return false;
		}

		ShareableServicesRequest other = (ShareableServicesRequest)o;
		// Equality and hashCode use only objectId and shareType, so requests that differ only in
		// secondary id or token count as the same. Both fields must be non-null.
		return other.objectId.equals(objectId) && other.shareType.equals(shareType);
	}
	

	@Override
	public final int hashCode() {
		int result = 17;
		result = 31 * result + objectId.hashCode();
		result = 31 * result + shareType.hashCode();
		return result;
	}

	
    @Override
    public final FlickrService[] parse(FlickrResponseListener listener) {
        return listener.getServicesList();
    }
    

    @Override
    public final String getName() {
        return "FlickrContentSharableServices";
    }
}
