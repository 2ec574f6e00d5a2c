/*
 * Click handler for the upload size row of the settings screen, handing off to the fragment's
 * dialog.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.view.View;

class UploadSizeListener implements View.OnClickListener {
    private final SettingsFragment fragment;

    UploadSizeListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showUploadSizeDialog();
    }
}
