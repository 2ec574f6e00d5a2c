/*
 * Hides the profile fragment's overlays when the callback reports true; a false result changes
 * nothing.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.BooleanCallback;

/**
 * Hides overlays on a true result
 * 
 */
final class ProfileVisibilityListener implements BooleanCallback {

    private ProfileFragment f;

    ProfileVisibilityListener(ProfileFragment f) {
        this.f = f;
    }

    @Override
    public final void onResult(boolean vis) {
        if (vis) {
            f.hideOverlays();
        }
    }

}
