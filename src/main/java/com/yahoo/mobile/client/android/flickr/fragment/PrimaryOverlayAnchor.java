/*
 * Supplies the fragment's delete icon as the anchor view for an overlay. The field is read on each
 * call, so the current view is returned.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.fragment.overlay.OverlayViewProvider;

final class PrimaryOverlayAnchor implements OverlayViewProvider {

    private EditPhotosFragment fragment;
    
    PrimaryOverlayAnchor(EditPhotosFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final View getView() {
        return fragment.deleteIcon;
    }
}
