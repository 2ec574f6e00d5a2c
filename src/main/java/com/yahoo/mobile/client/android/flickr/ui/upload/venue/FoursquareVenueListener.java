/*
 * Callbacks of FoursquareSearchTask; a null list in onFoursquareVenues means the search found
 * nothing.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload.venue;

import java.util.List;

/**
 * Told by a Foursquare venue search about the venues it found, or that it failed.
 */
public interface FoursquareVenueListener {
    void onFoursquareVenues(List<FoursquareVenueResponse> venues);

    void onFoursquareError(Exception e);
}
