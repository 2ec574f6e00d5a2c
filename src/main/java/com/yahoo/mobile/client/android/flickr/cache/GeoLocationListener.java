package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrLocation;

public interface GeoLocationListener {
    /**
     * Called with location information.
     * @param locations a array of locations.
     * @param errorNumber 0 for success, error number from Flickr API otherwise.
     */
    public abstract void onLocations(FlickrLocation[] locations, int errorNumber);
}
