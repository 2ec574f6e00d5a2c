/*
 * Fills the about adapter's bio rows from a loaded profile, using the fragment's buildBioItems.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrProfile;

/**
 * Shows the bio rows of a loaded profile.
 */
final class ProfileBioCallback implements ResultListener {

    private ProfileAboutFragment fragment;

    ProfileBioCallback(final ProfileAboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(final Object results, final int status) {
        FlickrProfile profile = (FlickrProfile) results;
        // The adapter exists only while the view does.
        if (status == 0 && profile != null && fragment.adapter != null) {
            // Otherwise (a non-zero status, a null profile or no adapter), the rows stay as they
            // were.
            fragment.adapter.setBioTexts(fragment.buildBioItems(profile));
        }
    }
}
