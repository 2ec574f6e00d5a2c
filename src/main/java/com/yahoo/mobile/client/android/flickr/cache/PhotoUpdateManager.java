/*
 * Keeps one PhotoUpdateEntry per photo id in requests. addListener creates the entry and, only for
 * the first listener, queues a FlickrPhotoInfoRequest2 through the loader and keeps a
 * PhotoLoadHandle for it; PhotoFetchCallback receives the result. removeListener walks every entry
 * and unsubscribes the listener. For an active entry left empty, it cancels the queued call and
 * drops the entry. An inactive entry stays in the map, so later addListener calls for that id
 * return null.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads photo information through the request queue and notifies the listeners
 * registered for each photo id.
 *
 * A photo received without a result, or with a media status of 2, is requested again
 * with a growing delay, up to 15 times.
 */
public final class PhotoUpdateManager
{

    final PhotoInfoCache photoInfoCache;
    final Handler handler;
    final RequestQueue<FlickrPhotoInfoRequest2, FlickrPhoto> loader;
    /**
     * One entry per photo id, shared by every listener of that photo. Only the first listener of
     * an id queues a fetch.
     */
    final Map<String, PhotoUpdateEntry> requests;

    public PhotoUpdateManager(final ConnectivityManager cm, final Handler handler,
            final Flickr flickr, final NetworkMonitor monitor, final PhotoInfoCache photoInfoCache)
    {
        this.handler = handler;
        this.photoInfoCache = photoInfoCache;
        this.loader = new RequestQueue<FlickrPhotoInfoRequest2, FlickrPhoto>(
                cm, handler, flickr, monitor);
        this.requests = new HashMap<String, PhotoUpdateEntry>();

        // Don't currently do anything on network updates
        final NetworkListener listener = new PhotoUpdateNetworkListener(this, monitor);
        monitor.addListener(listener);
    }

    /**
     * Unsubscribes the listener from every photo. An entry left with no listeners is dropped, and
     * its queued fetch cancelled, only while it is still active.
     */
    public final void removeListener(final FlickrPhotoUpdateListener listener)
    {
        // A null listener is ignored outright.
        if (listener == null)
        {
            return;
        }

        // Keys are collected first and removed afterwards, because removing from the map while
        // iterating its entry set would throw ConcurrentModificationException.
        final ArrayList<String> cleanup = new ArrayList<String>();
        for (final Map.Entry<String, PhotoUpdateEntry> entry : this.requests.entrySet())
        {
            final PhotoUpdateEntry pending = entry.getValue();
            for (final FlickrPhotoUpdateListener l : pending.listeners)
            {
                // Matches by identity. The break leaves the loop right after the removal, so the
                // set's iterator is not advanced after the set has changed.
                if (listener == l)
                {
                    pending.listeners.remove(listener);
                    break;
                }
            }

            // An entry is collected whenever it is empty, even if it never held this listener.
            if (pending.listeners.isEmpty())
            {
                cleanup.add(entry.getKey());
            }
        }

        // Unload the requests
        for (final String cancel : cleanup)
        {
            final PhotoUpdateEntry pending = this.requests.get(cancel);
            // Inactive entries are kept even when empty, which keeps addListener returning null
            // for that id.
            if (pending.active)
            {
                if (pending.pending != null)
                {
                    // cancel gets both the request and the callback that enqueue returned, which
                    // together identify the queued call.
                    this.loader.cancel(pending.pending.request, pending.pending.call);
                    pending.pending = null;
                }
                this.requests.remove(cancel);
            }
        }
    }

    /**
     * Returns the listener, or null if the last fetch for this id failed and the entry is
     * inactive. A listener that is already subscribed is not added twice.
     */
    public final FlickrPhotoUpdateListener addListener(final String photoId,
            final FlickrPhotoUpdateListener listener)
    {
        boolean hasPendingRequest= false;
        PhotoUpdateEntry entry = this.requests.get(photoId);

        // Ensure that the already-pending request wasn't canceled
        if (entry != null)
        {
            // Any existing entry, active or not, means a fetch was already queued for the id, so
            // none is queued below.
            hasPendingRequest = true;
            if ( ! entry.active)
            {
                return null;
            }

            // Ensure that the listener isn't already subscribed
            if (entry.listeners.contains(listener))
            {
                // Returns the listener as if it had just been added, so a caller cannot tell a
                // repeat from a first subscription.
                return listener;
            }
        }
        else
        {
            // For example, listeners A then B on id x: A creates the entry here and queues the
            // single fetch, and B finds the entry and is only added to its set.
            entry = new PhotoUpdateEntry(this);
            this.requests.put(photoId, entry);
        }

        entry.listeners.add(listener);

        // Later listeners share the fetch already queued for the id.
        if ( ! hasPendingRequest)
        {
            // Queue up the request and track it
            final FlickrPhotoInfoRequest2 request = new FlickrPhotoInfoRequest2(this, photoId);
            final ResultCallback<FlickrPhoto> pending = this.loader.enqueue(
                    request, new PhotoFetchCallback(this, photoId, request, entry));
            // The handle is kept so removeListener can cancel this exact queued call.
            entry.pending = new PhotoLoadHandle(this, request, pending);
        }

        return listener;
    }
}
