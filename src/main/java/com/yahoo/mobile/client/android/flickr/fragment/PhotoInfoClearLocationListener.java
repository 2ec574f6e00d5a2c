package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.FlagListener;

/**
 * Listener for clear location updates.
 */
final class PhotoInfoClearLocationListener implements FlagListener {
    /** Fragment. */
    private PhotoInfoFragment fragment;

    /**
     * Creates a new instance for the given {@link PhotoInfoFragment}.
     *
     * @param fragment Fragment.
     */
    PhotoInfoClearLocationListener(PhotoInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFlagProgress(int status) {
        // On success the location is cleared, the adapter is updated with null, and the cached
        // photo is invalidated. A busy or hub-less fragment returns before hideLoading.
        if (status == 0) {
            if (PhotoInfoFragment.isFragmentGone(fragment) || fragment.dataHub == null) {
                return;
            }

            fragment.location = null;
            if (fragment.infoAdapter != null) {
                fragment.infoAdapter.setLocation(fragment.location);
            }

            // invalidate the stored photo
            fragment.dataHub.photoInfoCache.evictPhoto(fragment.photoId);
        }

        fragment.hideLoading();
    }
}
