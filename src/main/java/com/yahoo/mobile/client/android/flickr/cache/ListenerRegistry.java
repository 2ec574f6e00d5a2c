package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

/**
 * Encapsulates the listener state of a given request.
 */
public final class ListenerRegistry {
    /** Set of listeners. */
    public final Set listeners = new HashSet();
    /** Callback of the outstanding request. */
    public ResultCallback callback;

    /**
     * Creates an instance of a request listener registry with no callback or listener set.
     * 
     * @param owner The parent request object.
     */
    protected ListenerRegistry(BaseFlickrRequest owner) {}
}
