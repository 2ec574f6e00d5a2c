/*
 * Opens the full-screen map at the photo's coordinates, labelled with the text the info view's
 * location row shows.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;

/** Opens the place where the photo was taken on the map. */
class LocationClickListener implements View.OnClickListener {
    private final PhotoInfoView view;

    LocationClickListener(PhotoInfoView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        DataItem.PhotoDetailDataItem detail = view.photoData != null ? view.photoData.detailData : null;
        // A photo with no detail data, or missing either coordinate, has no place to show, so the
        // tap does nothing.
        if (detail == null || detail.latitude == null || detail.longitude == null) {
            return;
        }
        PhotoFullscreenMapActivity.start(view.getContext(), detail.latitude, detail.longitude,
                new DataItem.PhotoAddressDataItem(detail.id, view.locationView.getText().toString()));
    }
}
