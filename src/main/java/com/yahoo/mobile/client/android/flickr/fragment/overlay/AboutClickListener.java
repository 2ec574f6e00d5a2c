/*
 * Opens the about-preferences screen when its view is clicked, using the settings overlay fragment
 * it was built with as the launcher.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.content.Intent;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.activity.FlickrAboutPreferenceActivity;

final class AboutClickListener implements View.OnClickListener {

    private ProfileSettingsOverlayFragment fragment;

    AboutClickListener(ProfileSettingsOverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        // A detached fragment returns no activity, so the click is ignored instead of building an
        // Intent with no context.
        if (fragment.getActivity() != null) {
            fragment.startActivity(new Intent(fragment.getActivity(), FlickrAboutPreferenceActivity.class));
        }
    }
}
