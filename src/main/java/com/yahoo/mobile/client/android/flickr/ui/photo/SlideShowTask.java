/*
 * Moves FlickrPhotoDetailActivity's slider on by one photo, only while isSlideShowPlaying holds
 * and slideView exists, so a late tick is harmless.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

/** Slide show tick: the next photo comes in. */
class SlideShowTask implements Runnable {
    private final FlickrPhotoDetailActivity activity;

    SlideShowTask(FlickrPhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isSlideShowPlaying() && activity.slideView != null) {
            activity.slideView.snapToNext();
        }
    }
}
