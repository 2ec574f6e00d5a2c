package com.yahoo.mobile.client.android.flickr.ui;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * The photo of a {@link SquarePhotoView} changed in the cache and loaded again: the view shows
 * the new photo.
 */
final class PhotoResultHandler implements ResultListener<FlickrPhoto> {
    private final SquarePhotoView view;

    PhotoResultHandler(SquarePhotoView view) {
        this.view = view;
    }

    @Override
    public void onResult(FlickrPhoto photo, int errorCode) {
        if (photo != null && errorCode == 0) {
            view.setPhoto(photo);
        }
    }
}
