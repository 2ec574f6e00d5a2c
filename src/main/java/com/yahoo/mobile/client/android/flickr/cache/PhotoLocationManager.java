/*
 * Queues photo-location updates and merges identical ones. A pending map keyed by (location, photo
 * id) decides whether a caller joins an in-flight update or starts a new SetPhotoLocationRequest.
 * PhotoLocationCallback later clears the key and notifies each listener on the handler. Listeners
 * can be withdrawn while the update is pending.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Pair;

import com.yahoo.mobile.client.android.flickr.data.LocationInfo;
import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.util.HashMap;
import java.util.Map;

public final class PhotoLocationManager {
    final Handler handler;
    /**
     * Pair compares its two components with equals, so a key matches when LocationInfo.equals and
     * the photo id both agree.
     */
    final Map<Pair<LocationInfo, String>, PhotoLocationListeners> requests;

    private final RequestQueue<SetPhotoLocationRequest, Void> loader;
    private final NetworkMonitor networkMonitor;

    public PhotoLocationManager(ConnectivityManager connManager, Handler handler, Flickr flickr, NetworkMonitor networkMonitor) {
        this.handler = handler;
        requests = new HashMap<Pair<LocationInfo, String>, PhotoLocationListeners>();

        this.networkMonitor = networkMonitor;

        loader = new RequestQueue<SetPhotoLocationRequest, Void>(connManager, handler, flickr,
                networkMonitor);

        this.networkMonitor.addListener(new PhotoLocationNetworkListener(this));
    }

    public PhotoLocationListener requestPhotoLocation(LocationInfo location, String photoId, PhotoLocationListener listener) {
        Pair<LocationInfo, String> locationWrapper = new Pair<LocationInfo, String>(location, photoId);

        PhotoLocationListeners holder = requests.get(locationWrapper);
        // An equal update is already in flight, so the listener only joins its holder and no
        // second request is queued.
        if (holder != null) {
            holder.listeners.add(listener);
            return listener;
        }

        holder = new PhotoLocationListeners(this, (byte) 0);
        requests.put(locationWrapper, holder);
        holder.listeners.add(listener);

        loader.enqueue(new SetPhotoLocationRequest(this, photoId, location),
                new PhotoLocationCallback(this, locationWrapper, holder, location));
        return listener;
    }

    public boolean cancelLocationListener(LocationInfo location, String photoId, PhotoLocationListener listener) {
        Pair<LocationInfo, String> locationWrapper = new Pair<LocationInfo, String>(location, photoId);

        PhotoLocationListeners holder = requests.get(locationWrapper);
        // False when no update for this key is pending; otherwise it is the result of removing the
        // listener, which is false if the listener was never registered. The queued request still
        // runs.
        if (holder == null) {
            return false;
        }
        return holder.listeners.remove(listener);
    }
}
