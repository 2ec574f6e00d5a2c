/*
 * Hands the marker's position to any app that handles geo: links, with the URI-encoded address as
 * the label.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/** A tap on the marker opens the place in the Maps app. */
class MarkerClickListener implements GoogleMap.OnMarkerClickListener {
    private final PhotoFullscreenMapActivity activity;

    MarkerClickListener(PhotoFullscreenMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        LatLng p = marker.getPosition();
        String label = activity.address != null ? "(" + Uri.encode(activity.address) + ")" : "";
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:0,0?q=" + p.latitude + "," + p.longitude + label));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
        // Returning true consumes the click, so the map skips its default of centering and opening
        // the info window.
        return true;
    }
}
