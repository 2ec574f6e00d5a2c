/*
 * Toggles the slide show by asking the slide view whether it is running, so one button both starts
 * and stops it.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.view.View;

/** The play button of the header starts or stops the slide show. */
class HeaderClickListener implements View.OnClickListener {
    private final FlickrPhotoDetailActivity3 activity;

    HeaderClickListener(FlickrPhotoDetailActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The slide view is not built yet, so the tap does nothing.
        if (activity.slideView == null) {
            return;
        }
        if (activity.slideView.isSlideShowRunning()) {
            activity.slideView.stopSlideShow();
        } else {
            activity.slideView.startSlideShow();
        }
    }
}
