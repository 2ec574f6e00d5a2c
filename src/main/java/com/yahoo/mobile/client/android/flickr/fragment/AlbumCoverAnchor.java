/*
 * Supplies the album fragment's overflow button as the view an overlay anchors to; the button is
 * read on each getView call, not captured at construction.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.fragment.overlay.OverlayViewProvider;

final class AlbumCoverAnchor implements OverlayViewProvider {

    private AlbumFragment fragment;

    AlbumCoverAnchor(AlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final View getView() {
        return fragment.overflowButton;
    }
}
