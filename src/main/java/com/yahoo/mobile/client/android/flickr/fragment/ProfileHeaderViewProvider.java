/*
 * Supplies the header fragment's auto-sync button as the view an overlay uses. It returns null
 * while no header fragment exists.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.fragment.overlay.OverlayViewProvider;

/**
 * Provider for header view
 * 
 */
final class ProfileHeaderViewProvider implements OverlayViewProvider {

    private ProfileFragment f;

    ProfileHeaderViewProvider(ProfileFragment f) {
        this.f = f;
    }

    @Override
    public final View getView() {
        return (f.headerFragment != null) ? f.headerFragment.getAutoSyncButton() : null;
    }

}
