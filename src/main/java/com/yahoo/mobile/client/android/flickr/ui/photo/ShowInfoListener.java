/*
 * Animates FlickrPhotoDetailActivity's scrollView to x 0 and y photoInfoHeight, reading the height
 * anew at each click.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.view.View;

/** The info button scrolls the photo up to show its information. */
class ShowInfoListener implements View.OnClickListener {
    private final FlickrPhotoDetailActivity activity;

    ShowInfoListener(FlickrPhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.scrollView.animateScrollTo(0, activity.photoInfoHeight);
    }
}
