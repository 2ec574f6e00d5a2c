/*
 * Callbacks of FlickrVenueTask: onFlickrVenues comes only after a successful search,
 * onFlickrTaskDone after every ending.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload.venue;

import java.util.ArrayList;

/**
 * Told by the Flickr venue task about the neighbourhoods and cities at a point, and when the task
 * has ended.
 */
public interface FlickrVenueListener {
    void onFlickrVenues(ArrayList<VenueDataItem> venues);

    void onFlickrTaskDone(FlickrVenueTask task);
}
