/*
 * Feeds geo-location lookup results into the list dialog's location adapter: a success replaces
 * the adapter's fetched locations with the returned array, while a nonzero code or null array
 * clears them.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.share.flickr.FlickrLocation;

import java.util.Arrays;

import com.yahoo.mobile.client.android.flickr.cache.GeoLocationListener;

final class LocationUpdateListenerImpl implements GeoLocationListener {
    private ListDialogFragment fragment;

    LocationUpdateListenerImpl(ListDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLocations(FlickrLocation[] locations, int resultCode) {
        // Results arriving while the adapter is null are dropped.
        if (fragment.locationAdapter == null) {
            return;
        }
        if (resultCode != 0 || locations == null) {
            fragment.locationAdapter.clearFlickrLocations();
            return;
        }
        fragment.locationAdapter.setFlickrLocations(Arrays.asList(locations));
    }
}
