/*
 * Moves NewFlickrPhotoDetailActivity's slider on by one photo, only while the show still runs and
 * slideView exists, so a tick posted before a stop does nothing.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

/** Slide show tick of the photo screen: the next photo comes in. */
class SlideShowRunnable implements Runnable {
    private final NewFlickrPhotoDetailActivity activity;

    SlideShowRunnable(NewFlickrPhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isSlideShowRunning() && activity.slideView != null) {
            activity.slideView.snapToNext();
        }
    }
}
