/*
 * Wraps the app's venue searcher. execute starts one search for the stored query and point with
 * this task as the callback. onVenues or onError then turns the outcome into
 * FoursquareVenueResponse lists, or an IOException, for every registered listener. cancel only
 * raises a flag that both callbacks check first, so the search keeps running but its outcome is
 * dropped.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload.venue;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.auth2.VenueListener;
import com.yahoo.mobile.client.android.flickr.auth2.VenueSearcher;
import com.yahoo.mobile.client.android.flickr.data.LocationInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One Foursquare venue search near a point (with a query, or the nearby venues without one), run
 * through the app's venue searcher. The listeners hear the venues, or the failure, on the main
 * thread; a cancelled search tells no one.
 */
public class FoursquareSearchTask implements VenueListener {

    private final String query;
    private final double latitude;
    private final double longitude;
    /**
     * A copy-on-write list lets listeners be added or removed while a callback is looping over
     * them.
     */
    private final List<FoursquareVenueListener> listeners = new CopyOnWriteArrayList<FoursquareVenueListener>();
    /**
     * Volatile, so a cancel set on one thread is seen by a callback running on another.
     */
    private volatile boolean cancelled;

    public FoursquareSearchTask(double latitude, double longitude) {
        this("", latitude, longitude);
    }

    public FoursquareSearchTask(String query, double latitude, double longitude) {
        this.query = query;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void addListener(FoursquareVenueListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FoursquareVenueListener listener) {
        listeners.remove(listener);
    }

    public void execute() {
        // Makes a new searcher on every call, so calling execute twice runs two searches that
        // report to the same listeners.
        new VenueSearcher(FlickrApplication.getInstance(), this).searchVenues(query, latitude, longitude);
    }

    public boolean cancel(boolean mayInterrupt) {
        cancelled = true;
        // Always reports success, whatever mayInterrupt says.
        return true;
    }

    @Override
    public void onVenues(List<LocationInfo> found) {
        if (cancelled) {
            return;
        }
        // The searcher hands a null list when the server could not be reached: a failed search.
        if (found == null) {
            onError();
            return;
        }
        List<FoursquareVenueResponse> venues = new ArrayList<FoursquareVenueResponse>();
        // Each LocationInfo is copied field by field into a new response, in the order found.
        for (LocationInfo info : found) {
            FoursquareVenueResponse venue = new FoursquareVenueResponse();
            venue.setId(info.getId());
            venue.setName(info.getName());
            venue.setAddress(info.getAddress());
            venue.setLatitude(info.getLatitude());
            venue.setLongitude(info.getLongitude());
            venues.add(venue);
        }
        // A search that found no venue hands null, which the screens show as no results.
        for (FoursquareVenueListener listener : listeners) {
            listener.onFoursquareVenues(venues.isEmpty() ? null : venues);
        }
    }

    @Override
    public void onError() {
        if (cancelled) {
            return;
        }
        for (FoursquareVenueListener listener : listeners) {
            // Every listener gets its own IOException with the same message.
            listener.onFoursquareError(new IOException("venue search failed"));
        }
    }
}
