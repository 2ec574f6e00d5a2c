/*
 * Asks the API to store a token for a numeric service type; equals and hashCode treat two requests
 * with the same type and token as the same request.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class SetServiceTokenRequest extends FlickrRequest<Void> {
    private int serviceType;
    private String token;

    /**
     * The cache argument is not stored.
     */
    public SetServiceTokenRequest(ServiceTokenManager cache, int serviceType, String token) {
        this.serviceType = serviceType;
        this.token = token;
    }

    @Override
    public long execute(Flickr flickr, FlickrResponseListener listener) {
        return flickr.setServiceToken(serviceType, token, listener);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if(other == null || !(other instanceof SetServiceTokenRequest)) {
            return false;
        }
        SetServiceTokenRequest req = (SetServiceTokenRequest) other;
        // A null token throws NullPointerException here and in hashCode.
        return req.serviceType == serviceType && req.token.equals(token);
    }

    @Override
    public int hashCode() {
        // For example, service type 2 with a token whose hash is 10 gives 12.
        return serviceType + token.hashCode();
    }

    @Override
    public String getName() {
        return "FlickrSetServiceToken";
    }
}
