/*
 * Click handler for the safety level row of the settings screen, handing off to the fragment's
 * dialog.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.view.View;

class SafetyLevelListener implements View.OnClickListener {
    private final SettingsFragment fragment;

    SafetyLevelListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showSafetyLevelDialog();
    }
}
