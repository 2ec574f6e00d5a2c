/*
 * Implemented by TouchListenerImpl, which turns a zoom into a request for the larger picture.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo.gesture;

/** Touch events of the picture in a FlickrPhotoView. */
public interface TouchListener {
    /** The picture was zoomed in from its fitted size. */
    void onZoomed();

    void onSingleTap(ImageViewTouch view);
}
