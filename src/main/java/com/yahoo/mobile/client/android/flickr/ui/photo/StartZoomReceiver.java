/*
 * Applies a zoom broadcast to FlickrPhotoDetailActivity3's slider, reading the factor from the
 * zoom_value float extra.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Asked to zoom: the shown photo is zoomed by the factor the broadcast gives. */
class StartZoomReceiver extends BroadcastReceiver {
    private final FlickrPhotoDetailActivity3 activity;

    StartZoomReceiver(FlickrPhotoDetailActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        float zoomFactor = intent.getFloatExtra("zoom_value", 1.0f);
        // A missing extra reads as 1.0, which means no change and is skipped; 2.0 calls
        // setZoomBy(2.0). Without a slider nothing happens.
        if (zoomFactor != 1.0f && activity.slideView != null) {
            activity.slideView.setZoomBy(zoomFactor);
        }
    }
}
