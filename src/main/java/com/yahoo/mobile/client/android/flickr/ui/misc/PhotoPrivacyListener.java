/*
 * Click listener that asks the settings fragment to show its default photo-privacy dialog.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.view.View;

class PhotoPrivacyListener implements View.OnClickListener {
    private final SettingsFragment fragment;

    PhotoPrivacyListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showPhotoPrivacyDialog();
    }
}
