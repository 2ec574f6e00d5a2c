/*
 * Reports the buddy icon image type to the host activity's onResult when clicked, then pops the
 * about overlay. With no host activity the click does nothing.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.activity.ProfileImageType;

/**
 * Let users edit their buddy icon.
 */
final class BuddyIconClickListener implements View.OnClickListener {

    private ProfileAboutOverlayFragment fragment;

    BuddyIconClickListener(final ProfileAboutOverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        if (fragment.hostActivity != null) {
            fragment.hostActivity.onResult(ProfileImageType.BUDDY_ICON);
            fragment.popOverlay();
        }
    }
}
