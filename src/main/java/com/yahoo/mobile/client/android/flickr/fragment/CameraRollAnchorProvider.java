/*
 * Supplies the camera roll fragment's select button container as the view an overlay anchors to.
 * It reads the container from the fragment on each call.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.fragment.overlay.OverlayViewProvider;

final class CameraRollAnchorProvider implements OverlayViewProvider {
    private CameraRollFragment fragment;

    CameraRollAnchorProvider(CameraRollFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final View getView() {
        return fragment.selectButtonContainer;
    }
}
