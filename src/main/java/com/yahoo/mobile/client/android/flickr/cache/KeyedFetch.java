package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;

/**
 * Identical to its parent, only that it's loaded with a {@link Request} in order to provide an identifier
 * by which to look up a fetch request.
 */
public abstract class KeyedFetch<T> extends FlickrRequest<T> {
    /** Hash key to associate any underlying result objects. */
    public final Request request;

    /**
     * Creates an instance of a Flickr fetcher request.
     * 
     * @param request Request request describing this job.
     */
    public KeyedFetch(Request request) {
        // The request decides equality and hash, so it should not change after the fetch is
        // queued.
        this.request = request;
    }

    /**
     * Allow fetchers to identify one another for requests of the same type.
     * 
     * @param o Object to identify with this one.
     * 
     * @return TRUE if the object is a fetch request and has an equivalent identifier.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof KeyedFetch) {
            // A fetch equals only another KeyedFetch with an equal request; fetches of different
            // subclasses can still compare equal.
            return ((KeyedFetch<?>)o).request.equals(request);
        }

        return false;
    }

    /**
     * Allow fetchers to identify themselves for must-be-unique requests calls.
     * 
     * @return The fetcher's identifier.
     */
    @Override
    public int hashCode() {
        // Consistent with equals, this lets hash-based queues or maps treat fetches of the same
        // request as duplicates.
        return request.hashCode();
    }
}
