/*
 * Opens the comments screen through CommentsActivity.launch for the current photo, with the guest
 * pass owner and code and the LIGHTBOX source screen.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;

final class LightboxCommentsOpenListener implements View.OnClickListener {
    private LightboxActivity activity;

    LightboxCommentsOpenListener(final LightboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        CommentsActivity.launch(this.activity, this.activity.currentPhotoId, this.activity.guestPassOwner,
                this.activity.guestPassCode, TelemetryScreen.LIGHTBOX);
    }
}
