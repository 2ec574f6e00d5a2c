package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.view.ViewTreeObserver;

final class OverlayPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private FlickrOverlayFragment fragment;

    OverlayPreDrawListener(FlickrOverlayFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs once, before the first draw, when the popup's size is known; removing itself first
     * stops the enter animation from replaying on later draws.
     */
    @Override
    public boolean onPreDraw() {
        fragment.popupView.getViewTreeObserver().removeOnPreDrawListener(this);

        // Now we can figure out how to animate this thing
        fragment.playEnterAnimation();

        // Returning false would cancel the current drawing pass, so let's return true.
        return true;
    }
}
