package com.yahoo.mobile.client.android.flickr.activity;

import android.view.View;

/**
 * Simple View.OnClickListener implementation that closes the activity on
 * click.
 */
final class CameraRollCloseListener implements View.OnClickListener {
    private CameraRollActivity activity;

    CameraRollCloseListener(CameraRollActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
