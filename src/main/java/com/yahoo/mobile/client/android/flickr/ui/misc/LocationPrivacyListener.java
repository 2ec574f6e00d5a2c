/*
 * Click listener that asks the settings fragment to show its location-privacy choice dialog.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.view.View;

class LocationPrivacyListener implements View.OnClickListener {
    private final SettingsFragment fragment;

    LocationPrivacyListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showLocationPrivacyDialog();
    }
}
