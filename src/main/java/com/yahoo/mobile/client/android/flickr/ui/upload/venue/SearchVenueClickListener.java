/*
 * Hands the tapped search result row view itself to the search activity's selectVenue.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload.venue;

import android.view.View;

/**
 * A tap on a search result row chooses that venue.
 */
final class SearchVenueClickListener implements View.OnClickListener {
    private final AddVenueSearchListActivity activity;

    SearchVenueClickListener(AddVenueSearchListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectVenue(v);
    }
}
