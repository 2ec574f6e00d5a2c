package com.yahoo.mobile.client.android.flickr.auth2;

import com.yahoo.mobile.client.android.flickr.data.LocationInfo;

import java.util.List;

/**
 * Receives venue search outcomes: an error signal, or the parsed list of venues.
 */
public interface VenueListener {
    void onError();

    void onVenues(List<LocationInfo> venues);
}
