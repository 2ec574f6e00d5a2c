/*
 * Gives the overlay code the group fragment's overflow button, read at every getView call, so it
 * returns whichever button the fragment holds then, possibly null.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.fragment.overlay.OverlayViewProvider;

final class OverflowButtonViewProvider implements OverlayViewProvider {
    private GroupMainFragment fragment;

    OverflowButtonViewProvider(GroupMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final View getView() {
        return fragment.overflowButton;
    }
}
