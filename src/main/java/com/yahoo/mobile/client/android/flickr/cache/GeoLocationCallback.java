/*
 * Receives the outcome of one location lookup and fans it out. It first drops the point's entry
 * from the owner's pendingRequests, then posts one GeoLocationDelivery per listener on the owner's
 * handler, with the same array and error number for each.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.util.Pair;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrLocation;

import java.util.Date;

final class GeoLocationCallback implements ResultCallback<FlickrLocation[]> {
    private GeoLocationCache owner;
    private Pair key;
    private GeoLocationEntry entry;

    GeoLocationCallback(GeoLocationCache geoLocationCache, Pair<Double, Double> key, 
            GeoLocationEntry entry) {
        this.owner = geoLocationCache;
        this.key = key;
        this.entry = entry;
    }

    @Override
    public final void onResult(FlickrLocation[] o, FlickrCursor cursor, Date cachedAt, int errorNumber) {
        FlickrLocation[] locations = o;
        // Removing the key before posting makes a requestLocations call for this point arriving
        // after this start a fresh lookup.
        owner.pendingRequests.remove(key);
        for (GeoLocationListener listener : entry.listeners) {
            owner.handler.post(new GeoLocationDelivery(this, listener, locations, errorNumber));
        }
    }
}
