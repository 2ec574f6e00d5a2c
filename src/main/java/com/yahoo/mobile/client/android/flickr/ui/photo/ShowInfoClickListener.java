/*
 * Animates NewFlickrPhotoDetailActivity's scrollView to x 0 and y scrollAreaHeight; the height is
 * read at each click, so it follows later changes.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.view.View;

/** The info button scrolls the photo up to show its information. */
class ShowInfoClickListener implements View.OnClickListener {
    private final NewFlickrPhotoDetailActivity activity;

    ShowInfoClickListener(NewFlickrPhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.scrollView.animateScrollTo(0, activity.scrollAreaHeight);
    }
}
