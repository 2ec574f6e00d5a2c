/*
 * Bases a subclass's identity on its Request alone. equals needs both objects to be of exactly the
 * same runtime class and to hold equal requests, and hashCode is the request's hash, so the two
 * stay consistent for hash-based lookup.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;

/**
 * Base of the paged list requests that a {@link BaseFlickrRequest} loads: holds the request
 * (type, page, pageSize...) that the subclass sends and parses. Two tasks of the same class for
 * equal requests are equal, so the queue sends the call once and unload can cancel it with a
 * freshly built task.
 */
public abstract class BaseSearchTask<T> extends FlickrRequest<T> {

    protected final Request request;

    public BaseSearchTask(Request request) {
        this.request = request;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass is used rather than instanceof, so two different subclasses wrapping equal
        // requests stay unequal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return request.equals(((BaseSearchTask<?>) o).request);
    }

    @Override
    public int hashCode() {
        return request.hashCode();
    }
}
