/*
 * Hands the tapped Foursquare row view itself, not a venue, to the view's selectVenue.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload.venue;

import android.view.View;

/**
 * A tap on a Foursquare venue row chooses that venue.
 */
final class FoursquareVenueClickListener implements View.OnClickListener {
    private final AddVenueView view;

    FoursquareVenueClickListener(AddVenueView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.selectVenue(v);
    }
}
