/*
 * Sends the binder's safetyLevel, read at click time, to the callback's onSortChanged when a
 * callback is set. photo.isVideo is called on each click, so the captured photo must be non-null.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

final class VideoOrPhotoClickListener implements View.OnClickListener {
    private PhotoInfoBinder adapter;
    private FlickrPhoto photo;

    VideoOrPhotoClickListener(PhotoInfoBinder adapter, FlickrPhoto photo) {
        this.adapter = adapter;
        this.photo = photo;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.callback != null) {
            adapter.callback.onSortChanged(photo.isVideo() ? adapter.safetyLevel : adapter.safetyLevel);
        }
    }
}
