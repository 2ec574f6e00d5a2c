/*
 * Gives the overlay code the group fragment's join button, read at each getView call, so whichever
 * button the fragment holds at that moment is returned.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.fragment.overlay.OverlayViewProvider;

final class JoinButtonViewProvider implements OverlayViewProvider {
    private GroupMainFragment fragment;

    JoinButtonViewProvider(GroupMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final View getView() {
        return fragment.joinButton;
    }
}
