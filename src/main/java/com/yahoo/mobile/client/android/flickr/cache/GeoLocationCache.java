/*
 * Looks up place suggestions for a latitude/longitude point, and callers asking about the same
 * exact point share one network request. requestLocations keys pendingRequests by the coordinate
 * pair, adds the listener to that key's GeoLocationEntry, and enqueues a request only when no
 * entry exists yet. GeoLocationCallback later removes the key and posts the result to every
 * listener in the entry on handler. Results are not kept, so a call made after a lookup finishes
 * starts a new one.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Pair;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrLocation;

import java.util.HashMap;
import java.util.Map;

public final class GeoLocationCache {
    final Handler handler;
    private final RequestQueue<GeoLocationSuggestionsRequest, FlickrLocation[]> loader;
    private final NetworkMonitor networkMonitor;
 
    /**
     * Maps each point with a lookup in flight to its waiting listeners; GeoLocationCallback
     * removes the key when the result arrives.
     */
    final Map<Pair<Double, Double>, GeoLocationEntry> pendingRequests;

    public GeoLocationCache(ConnectivityManager connectivityManager, Handler uiThreadHandler,
            Flickr flickr, NetworkMonitor networkMonitor) {
        handler = uiThreadHandler;
        pendingRequests = new HashMap<Pair<Double, Double>, GeoLocationEntry>();
        loader = new RequestQueue<GeoLocationSuggestionsRequest, FlickrLocation[]>(connectivityManager, 
                uiThreadHandler, flickr, networkMonitor);
        this.networkMonitor = networkMonitor;

        this.networkMonitor.addListener(new GeoLocationNetworkListener(this));
    }

    public final GeoLocationListener requestLocations(double lat, double lon,
            GeoLocationListener listener) {
        GeoLocationEntry entry;
        // Boxed Double equality means only identical coordinates share a lookup, so 51.5 and
        // 51.50001 start two requests.
        Pair<Double, Double> key = new Pair<Double, Double>(lat, lon);
        entry = pendingRequests.get(key);
        if (entry != null) {
            // The listeners are a Set, so adding the same listener twice still delivers to it
            // once.
            entry.listeners.add(listener);
        } else {
            entry = new GeoLocationEntry(this, (byte) 0);
            pendingRequests.put(key, entry);
            entry.listeners.add(listener);

            loader.enqueue(new GeoLocationSuggestionsRequest(this, lat, lon),
                new GeoLocationCallback(this, key, entry));
        }
        // The listener passed in is returned unchanged, so a caller can hold it for
        // removeListener.
        return listener;
    }

    public final boolean removeListener(double lat, double lon, GeoLocationListener listener) {
        Pair<Double, Double> key = new Pair<Double, Double>(lat, lon);
        GeoLocationEntry entry = pendingRequests.get(key);
        if (entry != null) {
            // Returns false when no lookup is pending or the listener was not registered. Removing
            // the last listener keeps the entry, and the request still finishes with no one left
            // to notify.
            return entry.listeners.remove(listener);
        }
        return false; 
    }
}
