/*
 * Opens the profile person's website through the deep-linking activity when the website label is
 * tapped.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import android.net.Uri;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.activity.DeepLinkingActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;

final class WebsiteClickListener implements View.OnClickListener {

    private ProfileHeaderFragment fragment;

    WebsiteClickListener(ProfileHeaderFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("ConstantConditions")
    @Override public final void onClick(View v) {
        // Taps during fragment removal are dropped; the URL is read from person at click time, not
        // when the listener was created.
        if (!fragment.isRemoving()) {
            DeepLinkingActivity.launch(fragment.getActivity(), Uri.parse(fragment.person.getWebsiteUrl()), TelemetryScreen.MY_PROFILE);
        }
    }
}
