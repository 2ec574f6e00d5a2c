/*
 * Finishes one pending photo-location update. It removes the (location, photo id) key from the
 * manager's map, then posts one notifier per waiting listener to the handler. Each notifier
 * carries the status code and the location originally requested.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.util.Pair;

import com.yahoo.mobile.client.android.flickr.data.LocationInfo;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;

final class PhotoLocationCallback implements ResultCallback {
    private PhotoLocationManager manager;
    private Pair key;
    private PhotoLocationListeners holder;
    /**
     * Package-visible so PhotoLocationNotifier can hand listeners the requested location, not
     * anything parsed from the response.
     */
    final LocationInfo location;

    PhotoLocationCallback(PhotoLocationManager manager, Pair key, PhotoLocationListeners holder, LocationInfo location) {
        this.manager = manager;
        this.key = key;
        this.holder = holder;
        this.location = location;
    }

    @Override
    public void onResult(Object result, FlickrCursor cursor, Date timestamp, int code) {
        manager.requests.remove(key);
        for (PhotoLocationListener listener : holder.listeners) {
            manager.handler.post(new PhotoLocationNotifier(this, listener, code));
        }
    }
}
