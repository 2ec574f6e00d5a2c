package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item clicks of the list inside a {@link FlickrPhotoBaseView}, told to its photo click listener
 * with the photo at the clicked position; clicks on header rows are ignored.
 */
final class PhotoItemClickListener implements AdapterView.OnItemClickListener {

    private final FlickrPhotoBaseView photoView;

    PhotoItemClickListener(FlickrPhotoBaseView photoView) {
        this.photoView = photoView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = photoView.mapPosition(position);
        if (photoView.listener != null && photoView.adapter != null && index >= 0) {
            photoView.listener.onPhotoClick(photoView.adapter.getPhotoSource(index), index);
        }
    }
}
