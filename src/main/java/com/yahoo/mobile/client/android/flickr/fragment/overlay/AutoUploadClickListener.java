/*
 * Launches the auto-upload preferences screen from the settings overlay fragment when its view is
 * clicked.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.content.Intent;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.activity.preference.FlickrAutoUploadPreferenceActivity;

final class AutoUploadClickListener implements View.OnClickListener {

    private ProfileSettingsOverlayFragment fragment;

    AutoUploadClickListener(ProfileSettingsOverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        // Skipped when the fragment is detached, since the Intent needs the activity as its
        // context.
        if (fragment.getActivity() != null) {
            fragment.startActivity(new Intent(fragment.getActivity(), FlickrAutoUploadPreferenceActivity.class));
        }
    }
}
