/*
 * Hands a loaded result to the SquarePhotoView given at construction and marks that FlickrPhoto as
 * selected; a null result is ignored, and a result of another type throws ClassCastException.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * ResultListener that passes a loaded FlickrPhoto on to the SquarePhotoView
 */
final class PhotoSelectListener implements ResultListener {

    private SquarePhotoView squarePhotoView;

    PhotoSelectListener(SquarePhotoView squarePhotoView) {
        this.squarePhotoView = squarePhotoView;
    }

    @Override
    public final void onResult(Object selectedObject, int resultSource) {
        FlickrPhoto selectedPhoto = (FlickrPhoto) selectedObject;
        if (selectedPhoto != null) {
            squarePhotoView.setPhotoSelected(selectedPhoto,
                                        true);
        }
    }
}
