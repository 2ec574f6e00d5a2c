/*
 * Opens a URI tapped in activity feed rich text through the deep linking activity, tagged with the
 * main feed screen.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.activity.DeepLinkingActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.ui.richtext.UriClickListener;

final class LinkClickListener implements UriClickListener {

    private ActivityFeedFragment fragment;

    LinkClickListener(ActivityFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void openUri(Uri uri) {
        // A tap that arrives while the fragment is detached is dropped, because there is no
        // activity to launch from.
        if (fragment.getActivity() != null) {
            DeepLinkingActivity.launch(fragment.getActivity(), uri, TelemetryScreen.MAIN_FEED);
        }
    }
}
