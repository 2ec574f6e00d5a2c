/*
 * Runs once after the popup's first global layout: it unregisters itself, hooks the fragment's
 * layout-change listener onto the popup for later passes, and then positions the popup.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.view.ViewTreeObserver;

final class OverlayGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private FlickrOverlayFragment fragment;

    OverlayGlobalLayoutListener(FlickrOverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first keeps this listener one-shot, so positioning on later layouts is
        // left to the layout-change listener.
        fragment.popupView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // From now on, refresh the layout whenever the popup's layout changes.
        fragment.popupView.addOnLayoutChangeListener(fragment.layoutChangeListener);
        fragment.positionPopupView();
    }
}
