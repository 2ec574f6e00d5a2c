/*
 * Supplies the fragment's group rules view as the anchor view for an overlay, reading the field on
 * each call.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.fragment.overlay.OverlayViewProvider;

final class SecondaryOverlayAnchor implements OverlayViewProvider {

    private EditPhotosFragment fragment;
    
    SecondaryOverlayAnchor(EditPhotosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final View getView() {
        return fragment.groupRulesView;
    }
}
