/*
 * A click only calls openComments() on the PhotoDetailBottomBar given at construction; the clicked
 * view is not used.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.view.View;

/** Opens the comments of the photo to write one. */
class CommentClickListener implements View.OnClickListener {
    private final PhotoDetailBottomBar bar;

    CommentClickListener(PhotoDetailBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        bar.openComments();
    }
}
