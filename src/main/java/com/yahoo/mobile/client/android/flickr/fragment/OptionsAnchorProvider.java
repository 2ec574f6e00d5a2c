/*
 * Supplies the menu icon of the row whose options were opened as an overlay anchor. It reads the
 * icon from the click listener's stored view holder on each call.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.fragment.overlay.OverlayViewProvider;

final class OptionsAnchorProvider implements OverlayViewProvider {
    private CommentOptionsClickListener options;

    OptionsAnchorProvider(CommentOptionsClickListener options) {
        this.options = options;
    }

    @Override
    public final View getView() {
        return options.tag.menuIcon;
    }
}
