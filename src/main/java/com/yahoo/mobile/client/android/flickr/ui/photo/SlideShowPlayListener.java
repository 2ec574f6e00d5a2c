/*
 * Toggles NewFlickrPhotoDetailActivity's slide show on click, with isSlideShowRunning read at
 * click time choosing stopSlideShow or startSlideShow.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.view.View;

/** The play button starts or stops the slide show. */
class SlideShowPlayListener implements View.OnClickListener {
    private final NewFlickrPhotoDetailActivity activity;

    SlideShowPlayListener(NewFlickrPhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isSlideShowRunning()) {
            activity.stopSlideShow();
        } else {
            activity.startSlideShow();
        }
    }
}
