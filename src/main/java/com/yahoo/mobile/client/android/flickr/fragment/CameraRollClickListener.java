package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

/**
 * The select button: asks the parent to open the camera roll with no photo picked (-1), only
 * when the sections are not loading.
 */
final class CameraRollClickListener implements View.OnClickListener {
    private CameraRollFragment fragment;

    CameraRollClickListener(CameraRollFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.parentCallback != null && !fragment.sectionsLoading) {
            fragment.parentCallback.setCurrentPage(-1);
        }
    }
}
