package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * <p>FlickrRequest defines an abstract parent for requests from the Flickr
 * api.</p>
 */
public abstract class FlickrRequest<T> {

    /**
     * <p>Defines the operation for this request. Subclasses must override it.</p>
     *
     * @param f the Flickr instance to use for this call
     * @param listener the listener receiving the response
     * @return the request id
     */
    public long execute(Flickr f, FlickrResponseListener listener) {
        // Calling execute on a subclass that does not override it always fails at runtime.
        throw new UnsupportedOperationException("must be implemented by subclass");
    }

    /**
     * Parses the results from the listener and returns the associated data object of this request.
     * @param listener flickr request listener
     * @return The associated data of the flickr request
     */
    public T parse(FlickrResponseListener listener) {
        // Default parse yields null, so requests that do not override it deliver null data.
        return null;
    }

    public abstract String getName();

    public boolean shouldCache() {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        // equals and hashCode always throw unless overridden, so a subclass used as a map key must
        // override both.
        throw new UnsupportedOperationException("must be implemented by subclass");
    }

    @Override
    public int hashCode() {
        throw new UnsupportedOperationException("must be implemented by subclass");
    }
}
