/*
 * Opens the comments screen with faves for the lightbox's current photo, passing the guest pass
 * owner and code and LIGHTBOX as the source screen.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;

final class LightboxCommentsClickListener implements View.OnClickListener {
    private LightboxActivity activity;

    LightboxCommentsClickListener(final LightboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        CommentsActivity.launchWithFaves(this.activity, this.activity.currentPhotoId,
                this.activity.guestPassOwner, this.activity.guestPassCode, TelemetryScreen.LIGHTBOX);
    }
}
