package com.yahoo.mobile.client.android.flickr.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches of the list inside a {@link FlickrPhotoBaseView}: they highlight the pressed row and
 * go on to the touch listener set on the photo view.
 */
final class PhotoTouchListener implements View.OnTouchListener {

    private final FlickrPhotoBaseView photoView;

    PhotoTouchListener(FlickrPhotoBaseView photoView) {
        this.photoView = photoView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        photoView.touchHelper.onTouch(view, event);
        if (photoView.touchListener != null) {
            return photoView.touchListener.onTouch(view, event);
        }
        return false;
    }
}
