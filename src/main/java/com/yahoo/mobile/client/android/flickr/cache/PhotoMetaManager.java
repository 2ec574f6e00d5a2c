/*
 * Sends title and description changes for photos through a RequestQueue and merges listeners that
 * ask for the same title on the same photo. request turns a null title into an empty one and looks
 * up the pending set for the (title, photo id) pair. It then either joins that set or registers a
 * new one and enqueues a SetPhotoTitleRequest with a PhotoTitleCallback holding that pair and set.
 * removeListener only detaches a listener. The pending map, handler and photo store are
 * package-visible, and the request and callback are built with a reference to this manager.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Pair;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.util.HashMap;
import java.util.Map;

/** Sends photo title and description updates; listeners for the same title and photo share one in-flight request. */
public final class PhotoMetaManager {
    /**
     * Photo store used to reload a photo after its title was changed.
     */
    final PhotoInfoCache photoInfoCache;
    /**
     * Handler shared with the request queue built in the constructor.
     */
    final android.os.Handler handler;
    /**
     * In-flight requests keyed by (title, photo id); description is not part of the key, so a
     * second call with a new description joins the first request.
     */
    final Map<Pair<String, String>, PendingListenerSet> pendingRequests;
    /**
     * Created with the same connectivity manager, handler, API object and monitor that are passed
     * to this constructor.
     */
    private final RequestQueue<SetPhotoTitleRequest, FlickrPhoto> requestDispatcher;
    private final NetworkMonitor      networkMonitor;

    public PhotoMetaManager(ConnectivityManager connectivityManager, Handler handler, Flickr flickrApi,
                              NetworkMonitor networkMonitor, PhotoInfoCache photoInfoCache) {
        this.handler = handler;
        this.pendingRequests = new HashMap<Pair<String, String>, PendingListenerSet>();
        this.networkMonitor = networkMonitor;
        this.photoInfoCache = photoInfoCache;
        this.requestDispatcher = new RequestQueue<SetPhotoTitleRequest, FlickrPhoto>(connectivityManager, handler, flickrApi, networkMonitor);
        // The listener registered here keeps no reference and does nothing on network changes.
        this.networkMonitor.addListener(new NetworkChangeListener(this));
    }

    /**
     * Sets the title and description of a photo. A null title is sent as an empty one.
     * Returns the given listener.
     */
    public FlagListener request(String title, String description, String photoId, FlagListener listener) {
        // Normalised before building the key so null and empty titles share one pending entry.
        if(title == null) {
            title = "";
        }
        // Example: request(null, "a", "42", l) uses the key ("", "42"); a later request("", "b",
        // "42", m) made before the first one ends joins that entry, so "b" is never sent.
        Pair<String, String> bundle = new Pair<String, String>(title, photoId);
        PendingListenerSet pendingListeners = pendingRequests.get(bundle);
        // A request for this title and photo is already in flight; the listener only joins it and
        // no second request is sent.
        if (pendingListeners != null) {
            pendingListeners.listeners.add(listener);
            return listener;
        }
        pendingListeners = new PendingListenerSet();
        // Registered before enqueueing so a callback that runs at once still finds the entry to
        // remove.
        pendingRequests.put(bundle, pendingListeners);
        pendingListeners.listeners.add(listener);
        // The callback receives the same key object and listener set that were stored in the map.
        requestDispatcher.enqueue(new SetPhotoTitleRequest(this, photoId, title, description), new PhotoTitleCallback(this, bundle, pendingListeners));
        return listener;
    }

    /**
     * Removes a listener from the pending request for the given title and photo.
     * Returns false when no such request is pending.
     */
    public boolean removeListener(String title, String photoId, FlagListener listener) {
        // Must match the normalisation in request, or the key would never be found.
        if(title == null) {
            title = "";
        }
        Pair<String, String> bundle = new Pair<String, String>(title, photoId);
        PendingListenerSet pendingListeners = pendingRequests.get(bundle);
        if (pendingListeners == null) {
            return false;
        }
        // Removing the last listener does not cancel the request; it still runs and the entry is
        // dropped when it finishes.
        return pendingListeners.listeners.remove(listener);
    }
}
