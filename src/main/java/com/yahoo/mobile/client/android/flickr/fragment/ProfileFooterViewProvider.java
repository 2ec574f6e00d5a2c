/*
 * Supplies the header fragment's avatar view as the view an overlay uses. It returns null while no
 * header fragment exists.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.fragment.overlay.OverlayViewProvider;

/**
 * Provider for footer view
 * 
 */
final class ProfileFooterViewProvider implements OverlayViewProvider {

    private ProfileFragment f;

    ProfileFooterViewProvider(ProfileFragment f) {
        this.f = f;
    }

    @Override
    public final View getView() {
        return (f.headerFragment != null) ? f.headerFragment.getAvatarView() : null;
    }

}
