/*
 * Repositions the popup whenever its vertical bounds change or the fragment has flagged a layout
 * as pending.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.view.View;

final class OverlayLayoutChangeListener implements View.OnLayoutChangeListener {
    private FlickrOverlayFragment fragment;

    OverlayLayoutChangeListener(FlickrOverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
            int oldBottom) {
        // Check to see if the vertical size changed.
        final boolean hasSizeChanged = top != oldTop || bottom != oldBottom;

        // Horizontal-only changes are ignored unless layoutPending is set; for example, top going
        // from 100 to 80 repositions the popup, but left going from 0 to 10 alone does not.
        if (hasSizeChanged || fragment.layoutPending) {
            fragment.positionPopupView();
        }
    }
}
