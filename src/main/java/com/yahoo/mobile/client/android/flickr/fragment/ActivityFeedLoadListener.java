package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.PhotoActionListener;

/**
 * Loads the next page of the activity feed
 * 
 */
final class ActivityFeedLoadListener implements PhotoActionListener {

    private ActivityFeedFragment f;

    ActivityFeedLoadListener(ActivityFeedFragment f) {
        this.f = f;
    }

    @Override
    public final void onGridDrawn() {

        // load the next page while fewer than two pages are loaded
        if (f.feedController != null && f.feedController.getHitCount() < 2) {
            f.feedController.flush();
        }

    }

}
