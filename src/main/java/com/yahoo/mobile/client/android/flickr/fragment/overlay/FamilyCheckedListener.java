/*
 * Keeps the family relationship in step with the family switch on the about overlay.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.widget.CompoundButton;

/**
 * Class to handle a click on the family switch.
 */
final class FamilyCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private ProfileAboutOverlayFragment fragment;

    FamilyCheckedListener(final ProfileAboutOverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Equal values mean nothing changed, so no edit is sent; otherwise the family flag is
        // flipped and the friend flag is kept.
        if (fragment.isFamily != isChecked) {
            fragment.editRelationship(fragment.isFriend, !fragment.isFamily);
        }
    }
}
