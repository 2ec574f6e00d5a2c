/*
 * Keeps the friend relationship in step with the friend switch on the about overlay.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.widget.CompoundButton;

/**
 * Class to handle a click on the friend switch.
 */
final class FriendCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private ProfileAboutOverlayFragment fragment;

    FriendCheckedListener(final ProfileAboutOverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Equal values mean nothing changed, so no edit is sent; otherwise the friend flag is
        // flipped and the family flag is kept.
        if (fragment.isFriend != isChecked) {
            fragment.editRelationship(!fragment.isFriend, fragment.isFamily);
        }
    }
}
