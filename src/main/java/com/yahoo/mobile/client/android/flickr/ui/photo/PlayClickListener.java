/*
 * Toggles the slide show of FlickrPhotoDetailActivity on each click; the activity's playing flag,
 * read at click time, picks stopSlideShow or startSlideShow.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.view.View;

/** Starts or stops the slide show. */
class PlayClickListener implements View.OnClickListener {
    private final FlickrPhotoDetailActivity activity;

    PlayClickListener(FlickrPhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isSlideShowPlaying()) {
            activity.stopSlideShow();
        } else {
            activity.startSlideShow();
        }
    }
}
