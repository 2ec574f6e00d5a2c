/*
 * Searches the EXIF data of the selected media for a location on a background thread. Back on the
 * UI thread, a found location becomes the activity's first location. With none found, the activity
 * is marked as awaiting a location and live location updates are started.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;

import com.yahoo.mobile.client.android.flickr.thumbnail.UriUtils;
import com.yahoo.mobile.client.android.flickr.util.ExifLocationReader;

import java.util.List;

final class LocationLookupTask extends AsyncTask<Object, Object, Location> {
    private FilterUploadActivity activity;
    private List<Uri> uris;

    LocationLookupTask(FilterUploadActivity activity, List<Uri> uris) {
        this.activity = activity;
        this.uris = uris;
    }

    @Override
    protected final Location doInBackground(Object... params) {
        // URIs are checked in order and the first one that resolves to a path with a readable
        // location wins. URIs without a path are skipped.
        for (Uri uri : uris) {
            String path = UriUtils.getRealPath(this.activity, uri);
            if (path != null) {
                Location location = ExifLocationReader.readLocation(path);
                if (location != null) {
                    return location;
                }
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Location location) {
        if (location == null) {
            FilterUploadActivity.setAwaitingLocation(this.activity, true);
            this.activity.startLocationUpdates();
        } else {
            this.activity.firstLocation = location;
        }
    }
}
