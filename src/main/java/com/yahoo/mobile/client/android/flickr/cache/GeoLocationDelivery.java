package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrLocation;

/**
 * Hands one lookup result to one listener on the handler thread; the errorCode field carries the
 * error number.
 */
final class GeoLocationDelivery implements Runnable {
    private GeoLocationListener listener;
    private FlickrLocation[] locations;
    private int errorCode;

    GeoLocationDelivery(GeoLocationCallback geoLocationCallback, GeoLocationListener listener,
            FlickrLocation[] locations, int errorNumber) {
        this.listener = listener;
        this.locations = locations;
        this.errorCode = errorNumber;
    }

    @Override
    public final void run() {
        listener.onLocations(locations, errorCode);
    }
}
