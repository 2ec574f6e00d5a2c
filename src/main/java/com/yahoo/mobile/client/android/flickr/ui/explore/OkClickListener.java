/*
 * Clears the explore view's results before it opens the system location settings screen. The
 * dialog and the index of the pressed button are not inspected.
 */
package com.yahoo.mobile.client.android.flickr.ui.explore;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * The user agreed to turn location on: the system settings open and the nearby load resumes when
 * the screen comes back.
 */
class OkClickListener implements DialogInterface.OnClickListener {
    private final NewNearbyResultView view;

    OkClickListener(NewNearbyResultView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        view.exploreView.resetResults();
        view.getContext().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
