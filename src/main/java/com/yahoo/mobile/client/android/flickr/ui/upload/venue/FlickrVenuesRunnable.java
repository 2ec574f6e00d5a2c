/*
 * Given the venues of one Flickr search, appends each neighbourhood to the view's neighbourhood
 * list and each city to its city list.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload.venue;

import java.util.ArrayList;

/**
 * Sorts the Flickr venues into the view's neighbourhood and city lists, on the main thread.
 */
final class FlickrVenuesRunnable implements Runnable {
    private final AddVenueView view;
    private final ArrayList<VenueDataItem> venues;

    FlickrVenuesRunnable(AddVenueView view, ArrayList<VenueDataItem> venues) {
        this.view = view;
        this.venues = venues;
    }

    @Override
    public void run() {
        // A null list adds nothing.
        if (venues == null) {
            return;
        }
        // Items are added after what the lists already hold; other venue types are skipped.
        for (VenueDataItem venue : venues) {
            if (venue instanceof FlickrNeighbourhoodVenueResponse) {
                view.neighbourhoodVenues.add((FlickrNeighbourhoodVenueResponse) venue);
            } else if (venue instanceof FlickrLocalityVenueResponse) {
                view.localityVenues.add((FlickrLocalityVenueResponse) venue);
            }
        }
    }
}
