package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.ViewTreeObserver;

/**
 * Before the first draw, moves the content one full width to the right unless the picker is
 * already showing.
 */
final class PreDrawSlideIn implements ViewTreeObserver.OnPreDrawListener {
    private CameraRollFragment fragment;

    PreDrawSlideIn(CameraRollFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreDraw() {
        // unregister
        fragment.scrubberView.getViewTreeObserver().removeOnPreDrawListener(this);

        // move the content view off screen (if the picker is not already shown)
        if (!fragment.shouldShowScrubber()) {
            fragment.scrubberView.setTranslationX(fragment.scrubberView.getWidth());
        }
        return true;
    }
}
