/*
 * When run, it starts the slide show of FlickrPhotoDetailActivity3.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

/** The screen was opened to play the slide show: it starts. */
class AutoPlayRunnable implements Runnable {
    private final FlickrPhotoDetailActivity3 activity;

    AutoPlayRunnable(FlickrPhotoDetailActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Skipped while the slide view does not exist yet or a show is already running, so running
        // this twice does not restart the show.
        if (activity.slideView != null && !activity.slideView.isSlideShowRunning()) {
            activity.slideView.startSlideShow();
        }
    }
}
