package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;

/**
 * Keyed request. In this cache, there can only be one active request per key. Any followers are added to
 * the existing outstanding request and notified when results arrive.
 */
public final class QueryKey {
    /** Request parameters. */
    public final Request request;

    /**
     * Creates an instance of a keyed request.
     * 
     * @param request The request object.
     */
    public QueryKey(Request request) {
        this.request = request;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof QueryKey) {
            // A key never equals a non-key object, even one that wraps an equal request. Requests
            // must implement equals and hashCode consistently for pending and cache lookups to
            // match.
            return ((QueryKey)o).request.equals(this.request);
        }

        return false;
    }

    /** {@inheritDoc} */
    @Override
    public final int hashCode() {
        // The hash comes from the request, so a request changed after insertion can no longer be
        // found in a map.
        return request.hashCode();
    }
}
