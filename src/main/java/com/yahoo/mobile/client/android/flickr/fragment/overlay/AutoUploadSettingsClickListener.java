/*
 * Opens the auto-upload preference screen from the auto-sync overlay and then dismisses the
 * overlay.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.content.Intent;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.activity.preference.FlickrAutoUploadPreferenceActivity;

/**
 * This is the click listener for the upload settings.
 */
final class AutoUploadSettingsClickListener implements View.OnClickListener {
    private AutoSyncOverlayFragment fragment;

    AutoUploadSettingsClickListener(AutoSyncOverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), FlickrAutoUploadPreferenceActivity.class));
        // The overlay is popped only after startActivity, so getActivity() still has the
        // fragment's activity while the intent is built.
        fragment.popOverlay();
    }
}
