/*
 * A click listener that passes every tap to the static LightboxActivity.onPlayClicked for the
 * activity it was built with.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.view.View;

/**
 * The play button over a video in the lightbox.
 */
final class VideoPlayClickListener implements View.OnClickListener {
    private LightboxActivity activity;

    VideoPlayClickListener(LightboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LightboxActivity.onPlayClicked(activity);
    }
}
