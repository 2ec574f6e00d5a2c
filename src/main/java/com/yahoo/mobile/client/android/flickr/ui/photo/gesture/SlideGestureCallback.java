/*
 * Implemented by the hosting screen; PhotoViewListenerImpl calls onPhotoUpdated with true once the
 * shown picture has loaded.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo.gesture;

/** Events of a FlickrPhotoSlideView for the screen that shows it. */
public interface SlideGestureCallback {
    void onSwitchToPreviousFailed();

    void onSwitchToNextFailed();

    void onTouchDown(boolean isOriginalScale);

    void onPhotoUpdated(boolean mediaLoaded);
}
