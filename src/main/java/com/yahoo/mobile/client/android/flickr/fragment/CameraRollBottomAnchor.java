/*
 * Supplies the camera roll fragment's bottom bar as an overlay anchor. It reads the bar from the
 * fragment on each call rather than at construction.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.fragment.overlay.OverlayViewProvider;

final class CameraRollBottomAnchor implements OverlayViewProvider {
    private CameraRollFragment fragment;

    CameraRollBottomAnchor(CameraRollFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final View getView() {
        return fragment.bottomBar;
    }
}
