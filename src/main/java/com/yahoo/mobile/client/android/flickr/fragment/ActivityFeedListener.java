/*
 * Responds to adapter change notifications for the activity feed. When the fragment is hosted by
 * MainActivity, it records that the feed UI has content and hides the fragment's loading
 * indicator.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.activity.MainActivity;
import com.yahoo.mobile.client.android.flickr.adapter.ChangeListener;
import com.yahoo.mobile.client.android.flickr.analytics.ColdStartTracker;

final class ActivityFeedListener implements ChangeListener {
    private ActivityFeedFragment fragment;

    ActivityFeedListener(ActivityFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged() {
        // Under any other host activity the notification changes nothing.
        if (fragment.getActivity() instanceof MainActivity) {
            ColdStartTracker.markUiWithContent("feed");
            fragment.setLoadingVisible(false);
        }
    }
}
