/*
 * Click handler that adds the share-service settings screen to the fragment manager of the
 * settings fragment, through ShareSettingsFragment.addTo.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.view.View;

/** Opens the share-service settings. */
class ShareButtonListener implements View.OnClickListener {
    private final SettingsFragment fragment;

    ShareButtonListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ShareSettingsFragment.addTo(fragment.getFragmentManager());
    }
}
