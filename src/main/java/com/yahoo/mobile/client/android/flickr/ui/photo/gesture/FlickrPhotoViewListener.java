/*
 * Single callback a FlickrPhotoView calls with itself once its media has loaded.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo.gesture;

/** Told when a FlickrPhotoView has its picture. */
public interface FlickrPhotoViewListener {
    void onMediaLoaded(FlickrPhotoView view);
}
