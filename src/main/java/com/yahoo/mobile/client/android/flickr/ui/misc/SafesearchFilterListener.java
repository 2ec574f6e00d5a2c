/*
 * Click handler for the safe search row of the settings screen; it only asks the settings fragment
 * to show its choice dialog.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.view.View;

class SafesearchFilterListener implements View.OnClickListener {
    private final SettingsFragment fragment;

    SafesearchFilterListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showSafesearchFilterDialog();
    }
}
