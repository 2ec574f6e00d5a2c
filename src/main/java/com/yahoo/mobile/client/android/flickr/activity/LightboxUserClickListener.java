/*
 * Opens the profile of the user NSID given at construction, with LIGHTBOX as the source screen,
 * whenever the view is clicked.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;

final class LightboxUserClickListener implements View.OnClickListener {
    private LightboxActivity activity;
    private String userNsid;

    LightboxUserClickListener(final LightboxActivity activity, final String userNsid) {
        this.activity = activity;
        this.userNsid = userNsid;
    }

    @Override
    public final void onClick(final View view) {
        ProfileActivity.start(this.activity, this.userNsid, TelemetryScreen.LIGHTBOX);
    }
}
