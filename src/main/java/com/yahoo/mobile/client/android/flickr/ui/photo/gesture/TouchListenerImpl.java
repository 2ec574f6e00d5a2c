/*
 * Forwards the picture's touch events to its FlickrPhotoView: each zoom-in calls loadLargeImage,
 * and a single tap fires the photo view's own click listener through performClick.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo.gesture;

/** Zooming in asks for the large picture; a tap is passed on as a click of the photo view. */
class TouchListenerImpl implements TouchListener {
    private final FlickrPhotoView photoView;

    TouchListenerImpl(FlickrPhotoView photoView) {
        this.photoView = photoView;
    }

    @Override
    public void onZoomed() {
        photoView.loadLargeImage();
    }

    @Override
    public void onSingleTap(ImageViewTouch view) {
        photoView.performClick();
    }
}
