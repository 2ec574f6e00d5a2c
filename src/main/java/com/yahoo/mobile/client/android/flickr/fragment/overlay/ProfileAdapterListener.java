/*
 * Passes each loading flag from the profile adapter straight to
 * ProfileAboutFragment.refreshParent.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

/**
 * Passes the loading state of the profile adapter's feeds on to the parent header.
 */
final class ProfileAdapterListener implements ProfileListener {

    private ProfileAboutFragment fragment;

    ProfileAdapterListener(final ProfileAboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onValue(final boolean loading) {
        fragment.refreshParent(loading);
    }
}
