/*
 * Runs on a tap in the camera-option list and changes the action bar's popup fields directly
 * before starting the chosen flow.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * A camera option was picked: the popup closes and the camera or the photo picker opens.
 */
final class CameraOptionItemListener implements AdapterView.OnItemClickListener {
    private final FlickrActionBar actionBar;

    CameraOptionItemListener(FlickrActionBar actionBar) {
        this.actionBar = actionBar;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        actionBar.popupWindow.dismiss();
        // popupMode is reset to null together with the dismissal, so the bar's popup state matches
        // the closed window.
        actionBar.popupMode = null;
        if (position == CameraOptionAdapter.OPTION_CAMERA) {
            actionBar.launchCamera();
        } else {
            actionBar.launchPhotoPicker();
        }
    }
}
