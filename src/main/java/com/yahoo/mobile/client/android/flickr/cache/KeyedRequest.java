package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;

/**
 * A request whose identity is its {@link Request} key.
 *
 * @param <RequestType> the type of the request's result
 */
public abstract class KeyedRequest<RequestType> extends FlickrRequest<RequestType> {

    /**
     * distinct set of properties used to define request
     */
    public final Request key;

    /**
     * Equality and hash depend only on the key, so two requests with equal keys count as the same
     * one in sets and maps.
     */
    public KeyedRequest(Request key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof KeyedRequest) {
            // Only the key is compared; subclass type and other fields are ignored.
            return ((KeyedRequest) obj).key.equals(key);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
