/*
 * Describes a fetch of the share services list. Execute calls the Flickr client's getShareServices
 * without the user id, and parse reads the array off the response listener. The user id serves
 * only as the request's identity in equals and hashCode.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrService;

final class UserConnectedServicesRequest extends FlickrRequest<FlickrService[]> {
    private String userId;

    public UserConnectedServicesRequest(ConnectedServicesCache cache, String userId) {
        super();
        this.userId = userId;
    }

    @Override
    public long execute(Flickr flickr, FlickrResponseListener listener) {
        return flickr.getShareServices(listener);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj != null && obj instanceof UserConnectedServicesRequest) {
            UserConnectedServicesRequest other = (UserConnectedServicesRequest)obj;
            // userId must be non-null, since both equals and hashCode dereference it; requests for
            // different users stay distinct even though they send the same call.
            return other.userId.equals(this.userId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.userId.hashCode();
    }

    @Override
    public FlickrService[] parse(FlickrResponseListener listener) {
        return listener.getServicesList();
    }

    @Override
    public String getName() {
        return "FlickrUserConnectedServices";
    }
}
