/*
 * Passes a share button click to PhotoDetailBottomBar, which shows the dialog of share targets.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.view.View;

/** Opens the list of share targets. */
class ShareClickListener implements View.OnClickListener {
    private final PhotoDetailBottomBar bar;

    ShareClickListener(PhotoDetailBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        bar.showShareDialog();
    }
}
