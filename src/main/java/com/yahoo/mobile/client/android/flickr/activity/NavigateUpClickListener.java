/*
 * Click listener that calls LightboxActivity.onBackPressed, so any back handling that activity
 * overrides also runs for this view.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.view.View;

/**
 * The up arrow of the lightbox: it leaves the way back does.
 */
final class NavigateUpClickListener implements View.OnClickListener {
    private LightboxActivity activity;

    NavigateUpClickListener(LightboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
