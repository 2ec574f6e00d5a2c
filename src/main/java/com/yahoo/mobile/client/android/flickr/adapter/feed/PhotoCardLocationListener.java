/*
 * Location tap handler that starts the search activity from the owning adapter's activity, read at
 * each tap, and passes the received string through unchanged.
 */
package com.yahoo.mobile.client.android.flickr.adapter.feed;

import com.yahoo.mobile.client.android.flickr.activity.LocationSearchActivity;
import com.yahoo.mobile.client.android.flickr.ui.LocationClickListener;

/**
 * Opens a location search for the place of the tapped card's photo (the id it is handed).
 */
final class PhotoCardLocationListener implements LocationClickListener {

    private PhotoCardAdapter owner;

    PhotoCardLocationListener(PhotoCardAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onLocationClick(String locationString) {
        LocationSearchActivity.start(owner.activity, locationString);
    }
}
