/*
 * Queues photo safety-level changes and merges identical ones. A pending map keyed by (safety
 * level, photo id) decides whether a caller joins an in-flight change or starts a new
 * SetPhotoSafetyLevelRequest. PhotoSafetyCallback later clears the key and notifies each listener
 * on the handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Pair;

import com.yahoo.mobile.client.android.flickr.application.SafetyLevel;
import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.util.HashMap;
import java.util.Map;

public final class PhotoSafetyManager {
    final Handler handler;
    final Map<Pair<SafetyLevel, String>, SafetyLevelListeners> requests;

    private final NetworkMonitor networkMonitor;
    private final RequestQueue<SetPhotoSafetyLevelRequest, Void> loader;

    public PhotoSafetyManager(ConnectivityManager connManager, Handler handler, Flickr flickr,
                           NetworkMonitor networkMonitor) {
        this.handler = handler;
        requests = new HashMap<Pair<SafetyLevel, String>, SafetyLevelListeners>();

        this.networkMonitor = networkMonitor;

        loader = new RequestQueue<SetPhotoSafetyLevelRequest, Void>(connManager, handler, flickr,
                networkMonitor);

        this.networkMonitor.addListener(new PhotoSafetyNetworkListener(this));
    }

    public FlagListener requestPhotoSafety(SafetyLevel safetyLevel, String photoId, FlagListener listener) {
        Pair<SafetyLevel, String> safetyWrapper = new Pair<SafetyLevel, String>(safetyLevel, photoId);

        SafetyLevelListeners holder = requests.get(safetyWrapper);
        // The same level for the same photo is already pending, so the listener joins that holder
        // and nothing is enqueued. Another level for the same photo is a different key and is sent
        // on its own.
        if (holder != null) {
            holder.listeners.add(listener);
            return listener;
        }

        holder = new SafetyLevelListeners(this, (byte) 0);
        requests.put(safetyWrapper, holder);
        holder.listeners.add(listener);

        loader.enqueue(new SetPhotoSafetyLevelRequest(this, photoId, safetyLevel),
                new PhotoSafetyCallback(this, safetyWrapper, holder));
        return listener;
    }

    public boolean cancelSafetyListener(SafetyLevel safetyLevel, String photoId, FlagListener listener) {
        Pair<SafetyLevel, String> safetyWrapper = new Pair<SafetyLevel, String>(safetyLevel, photoId);

        SafetyLevelListeners holder = requests.get(safetyWrapper);
        // Returns false when no change for this key is pending or the listener was not in the set;
        // the queued change itself still runs.
        if (holder == null) {
            return false;
        }
        return holder.listeners.remove(listener);
    }
}
