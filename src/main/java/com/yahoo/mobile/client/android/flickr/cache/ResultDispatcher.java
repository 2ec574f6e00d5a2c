package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;
import java.util.Set;

/**
 * Callback for completed result requests. Notifies all listeners.
 */
final class ResultDispatcher implements ResultCallback {
    /** Data request owner. */
    private BaseFlickrRequest owner;
    /** Unique ID. */
    private RequestKey key;
    /** Whether or not a clear is in order. */
    private boolean clearStale;
    /** Outstanding request object. */
    final Request request;
    /** Known listeners. */
    private ListenerRegistry listeners;

    /**
     * Creates an instance of the result dispatcher.
     * 
     * @param owner The parent request object.
     * @param key The unique request ID.
     * @param clearStale Whether or not a clear is in order.
     * @param request The outstanding request.
     * @param listeners The set of known listeners for any given request object.
     */
    ResultDispatcher(BaseFlickrRequest owner, RequestKey key, boolean clearStale, Request request,
            ListenerRegistry listeners) {
        this.owner = owner;
        this.key = key;
        this.clearStale = clearStale;
        this.request = request;
        this.listeners = listeners;
    }

    /** {@inheritDoc} */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public final void onResult(Object result, FlickrCursor cursor, Date requestDate, int resultCode) {
        // The cast assumes the result is an object array, and it fails with ClassCastException
        // otherwise; a null result passes through as a null array.
        Object[] array = (Object[])result;
        // The key is dropped from the owner's pending table before any caching or notification, so
        // a new request for the same key made from a listener starts a fresh fetch.
        owner.inFlight.remove(key);

        // Only a zero result code counts as success; on any other code nothing is cached, but the
        // listeners are still notified below.
        if (resultCode == 0) {
            if (clearStale) {
                // Wipe any stale cached/cursor data.
                owner.invalidate(request.type);
            }

            // Save data and cursor to cache.
            owner.writeCache(key, array, requestDate);
            // The cursor is stored per request type, so every page of one type shares a single
            // cursor entry.
            owner.writeCursor(request.type, request.page, cursor, requestDate);
        }

        // The listener set is read raw and unsynchronized; each listener gets its own posted
        // notifier, so delivery happens on the handler's thread rather than the caller's.
        for (BatchListener listener : (Set<BatchListener>) listeners.listeners) {
            owner.handler.post(new ResultDispatcherNotifier(this, listener, cursor, array, resultCode));
        }
    }
}
