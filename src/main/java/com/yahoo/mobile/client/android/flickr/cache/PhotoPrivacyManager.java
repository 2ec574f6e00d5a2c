/*
 * Queues photo privacy changes and merges identical ones. A pending map keyed by (privacy level,
 * photo id) decides whether a caller joins an in-flight change or starts a new
 * SetPhotoPrivacyRequest. PhotoPrivacyCallback later clears the key and notifies each listener on
 * the handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Pair;

import com.yahoo.mobile.client.android.flickr.application.PrivacyLevel;
import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.util.HashMap;
import java.util.Map;

public final class PhotoPrivacyManager {
    final Handler handler;
    final Map<Pair<PrivacyLevel, String>, PhotoPrivacyListeners> requests;

    private final NetworkMonitor networkMonitor;
    private final RequestQueue<SetPhotoPrivacyRequest, Void> loader;

    public PhotoPrivacyManager(ConnectivityManager connManager, Handler handler, Flickr flickr, NetworkMonitor networkMonitor) {
        this.handler = handler;
        requests = new HashMap<Pair<PrivacyLevel, String>, PhotoPrivacyListeners>();

        this.networkMonitor = networkMonitor;

        loader = new RequestQueue<SetPhotoPrivacyRequest, Void>(connManager, handler, flickr,
                networkMonitor);

        this.networkMonitor.addListener(new PhotoPrivacyNetworkListener(this));
    }

    public FlagListener requestPhotoPrivacy(PrivacyLevel privacyLevel, String photoId, FlagListener listener) {
        Pair<PrivacyLevel, String> photoWrapper = new Pair<PrivacyLevel, String>(privacyLevel, photoId);

        PhotoPrivacyListeners holder = requests.get(photoWrapper);
        // A hit means the same level for the same photo is still pending, so the listener joins it
        // and no second request is queued. A different level for that photo is a separate key and
        // is sent separately.
        if (holder != null) {
            holder.listeners.add(listener);
            return listener;
        }

        holder = new PhotoPrivacyListeners(this, (byte) 0);
        requests.put(photoWrapper, holder);
        holder.listeners.add(listener);

        loader.enqueue(new SetPhotoPrivacyRequest(this, photoId, privacyLevel),
                new PhotoPrivacyCallback(this, photoWrapper, holder));
        return listener;
    }

    public boolean cancelPrivacyListener(PrivacyLevel privacyLevel, String photoId, FlagListener listener) {
        Pair<PrivacyLevel, String> photoWrapper = new Pair<PrivacyLevel, String>(privacyLevel, photoId);

        PhotoPrivacyListeners holder = requests.get(photoWrapper);
        // Returns false when nothing is pending for this key or the listener was not registered;
        // withdrawing the listener leaves the queued change running.
        if (holder == null) {
            return false;
        }
        return holder.listeners.remove(listener);
    }
}
