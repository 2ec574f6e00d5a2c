package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

/**
 * Reports progress -1 to the listener, only when not already refreshing.
 */
final class CameraRollClickListener implements View.OnClickListener {
    private CameraRollFragment fragment;

    CameraRollClickListener(CameraRollFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.parentCallback != null && !fragment.sectionsLoading) {
            fragment.parentCallback.setSelectable(true);
        }
    }
}
