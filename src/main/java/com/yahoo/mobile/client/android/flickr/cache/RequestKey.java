package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;

/**
 * Key wrapping a request; two keys are equal when their requests are equal.
 */
public final class RequestKey {
    /** Request parameters. */
    public final Request request;

    /**
     * Creates an instance of a keyed request.
     * 
     * @param request The request object.
     */
    public RequestKey(Request request) {
        // Equality and hashing both delegate to the request, so the request must not change while
        // the key sits in a map.
        this.request = request;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof RequestKey) {
            // A key never equals a non-key object, even one that wraps an equal request.
            return ((RequestKey)o).request.equals(this.request);
        }

        return false;
    }

    /** {@inheritDoc} */
    @Override
    public final int hashCode() {
        return request.hashCode();
    }
}
