package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.util.HashMap;
import java.util.Map;

/**
 * Coordinates removing tags from the Flickr account
 */
public final class PhotoTagRemover {
    /**
     * Holds one listener set per key while a removal is in flight; the entry is removed when the
     * callback fires.
     */
    final Map<String, TagRemovalListeners> pending;
    private final RequestQueue<PhotoRemoveTagRequest, Void> requestQueue;
    private final NetworkMonitor networkMonitor;
    final Handler handler;

    /**
     * Constructs a photo tag remover
     *
     * @param cm
     *            the android connectivity manager
     * @param h
     *            the Handler used to post listeners
     * @param f
     *            the Flickr object used for network requests
     * @param nm
     *            a network monitor
     */
    public PhotoTagRemover(ConnectivityManager cm, Handler h, Flickr f,
            NetworkMonitor nm) {
        pending = new HashMap<String, TagRemovalListeners>();
        requestQueue = new RequestQueue<PhotoRemoveTagRequest, Void>(cm, h, f, nm);
        handler = h;
        networkMonitor = nm;
        networkMonitor.addListener(new PhotoNetworkListener(this));
    }

    /**
     * Adds a listener to be notified when the tag is removed, starting the
     * removal request if none is pending for this key
     *
     * @param key
     *            the key to listen for
     * @param listener
     *            the listener
     * @return the listener that was passed in
     */
    public final GroupResultListener addListener(String key,
            GroupResultListener listener) {
        // If a removal is already pending for this key, the listener joins it and no second
        // request is enqueued.
        TagRemovalListeners set = pending.get(key);
        if (set != null) {
            set.listeners.add(listener);
            return listener;
        }

        // The set is put into pending before enqueueing so any later call for the same key finds
        // it.
        set = new TagRemovalListeners(this, (byte) 0);
        pending.put(key, set);
        set.listeners.add(listener);

        requestQueue.enqueue(new PhotoRemoveTagRequest(this, key),
                new TagRemovalCallback(this, key, set));
        return listener;
    }

    /**
     * Unregisters a GroupResultListener
     *
     * @param photoKey
     * @param listener
     * @return true if the listener existed
     */
    public final boolean removeListener(String photoKey, GroupResultListener listener) {
        // Returns false once the removal has completed, because the callback has already dropped
        // the key from pending.
        TagRemovalListeners set = pending.get(photoKey);
        if (set == null) {
            return false;
        }
        return set.listeners.remove(listener);
    }
}
