/*
 * Hands EditPhotosFragment's privacyIcon view to callers of the OverlayViewProvider interface. The
 * field is read on each getView call rather than captured at construction.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.fragment.overlay.OverlayViewProvider;

final class ContentViewProvider implements OverlayViewProvider {
    private EditPhotosFragment fragment;

    ContentViewProvider(EditPhotosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final View getView() {
        return this.fragment.privacyIcon;
    }
}
