package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.view.View;

/**
 * Handle the logic when the block user menu item is selected.
 */
final class BlockUserClickListener implements View.OnClickListener {

    private ProfileAboutOverlayFragment fragment;

    BlockUserClickListener(final ProfileAboutOverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        // Requests the opposite of the current ignored state, then dismisses the overlay
        // unconditionally.
        fragment.setBlocked(!fragment.isIgnored);
        fragment.playExitAnimation();
    }

}
