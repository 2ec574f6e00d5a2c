/*
 * Hands the tapped row view itself, not a venue, to the view's selectVenue.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload.venue;

import android.view.View;

/**
 * A tap on a neighbourhood or city row chooses that place.
 */
final class FlickrVenueClickListener implements View.OnClickListener {
    private final AddVenueView view;

    FlickrVenueClickListener(AddVenueView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.selectVenue(v);
    }
}
