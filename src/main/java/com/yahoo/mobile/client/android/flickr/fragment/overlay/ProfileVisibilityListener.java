/*
 * Forwards the profile's hidden state to the about fragment's refreshParent, so the parent can
 * update when the data becomes hidden or shown.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

/**
 * Handle changes to the profile visibility.
 */
final class ProfileVisibilityListener implements ProfileListener {

    private ProfileAboutFragment fragment;

    ProfileVisibilityListener(final ProfileAboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onValue(final boolean value) {
        fragment.refreshParent(value);
    }

}
