/*
 * Called with the update's status code and the location that was requested.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.data.LocationInfo;

public interface PhotoLocationListener {
    void onLocationResult(int code, LocationInfo location);
}
