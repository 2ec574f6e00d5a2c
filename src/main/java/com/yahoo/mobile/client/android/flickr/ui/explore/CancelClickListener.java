/*
 * Cancel listener of the location dialog: stops any running result loads, then refreshes them.
 */
package com.yahoo.mobile.client.android.flickr.ui.explore;

import android.content.DialogInterface;

/** Location stays off: the nearby views use the default location. */
class CancelClickListener implements DialogInterface.OnCancelListener {
    private final NewNearbyResultView view;

    CancelClickListener(NewNearbyResultView view) {
        this.view = view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Stopping first means the refresh begins with no load still running.
        view.exploreView.stopResults();
        view.exploreView.refreshResults();
    }
}
