/*
 * Shows a dialog explaining that uploads are throttled whenever its view is tapped.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.FavesDialogs;

/**
 * The click listener that shows the upload throttled dialog.
 */
final class ThrottledDialogClickListener implements View.OnClickListener {
    private AutoSyncOverlayFragment fragment;

    ThrottledDialogClickListener(AutoSyncOverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The dialog is built from the throttled title, the throttled message and the OK label,
        // then shown immediately; no reference to it is kept, so it cannot be dismissed from here.
        FavesDialogs.showDialog(
                fragment.getActivity(),
                R.string.upload_throttled_title,
                R.string.upload_throttled_msg,
                0,
                R.string.ok,
                0,
                null).show();
    }
}
