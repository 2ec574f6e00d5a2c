/*
 * Click handler for the upload-on-Wi-Fi row that toggles a flag held on the settings fragment.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.view.View;

/** Turns upload-on-Wi-Fi-only on or off. */
class UploadOnWifiListener implements View.OnClickListener {
    private final SettingsFragment fragment;

    UploadOnWifiListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The flag is flipped in place; updateUploadOnWifiText must follow so the label shows the
        // new value.
        fragment.uploadOnWifiEnabled = !fragment.uploadOnWifiEnabled;
        fragment.updateUploadOnWifiText();
    }
}
