/*
 * Drives FlickrPhotoDetailActivity3's slide show by reposting itself on the activity's handler
 * after each step.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

/** One tick of the slide show: the next photo slides in and the next tick is posted. */
class SlideShowTickerRunnable implements Runnable {
    private static final int SLIDE_SHOW_INTERVAL = 4000;

    private final FlickrPhotoDetailActivity3 activity;

    SlideShowTickerRunnable(FlickrPhotoDetailActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The running check ends the loop: once the slider stops, no further tick is posted. Each
        // step waits 4000 ms, so ten photos take about 40 seconds.
        if (activity.slideView != null && activity.slideView.isSlideShowRunning()) {
            activity.slideView.showRightScreen();
            activity.handler.postDelayed(this, SLIDE_SHOW_INTERVAL);
        }
    }
}
