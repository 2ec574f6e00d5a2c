/*
 * Click listener that finishes PhotoPreviewActivity; the clicked view is ignored, so any view it
 * is attached to closes the preview.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.view.View;

/**
 * The close button of the photo preview.
 */
final class PhotoPreviewCloseListener implements View.OnClickListener {
    private PhotoPreviewActivity activity;

    PhotoPreviewCloseListener(PhotoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
