/*
 * Applies a successful location lookup to the photo info screen. It stores the result in the
 * fragment's location, pushes it to infoAdapter if one exists, and evicts the photo from
 * photoInfoCache so a later read refetches it.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.PhotoLocationListener;
import com.yahoo.mobile.client.android.flickr.data.LocationInfo;

/**
 * Listener for location info callbacks.
 */
final class PhotoInfoLocationInfoListener implements PhotoLocationListener {
    /** Fragment. */
    private PhotoInfoFragment fragment;

    /**
     * Creates a new listener for the given fragment.
     *
     * @param fragment Fragment.
     */
    PhotoInfoLocationInfoListener(PhotoInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLocationResult(int status, LocationInfo result) {
        if (status == 0) {
            // This early return skips hideLoading. A nonzero status skips the update but still
            // reaches hideLoading.
            if (PhotoInfoFragment.isFragmentGone(fragment) || fragment.dataHub == null) {
                return;
            }

            fragment.location = result;
            if (fragment.infoAdapter != null) {
                fragment.infoAdapter.setLocation(fragment.location);
            }

            // invalidate the stored photo
            fragment.dataHub.photoInfoCache.evictPhoto(fragment.photoId);
        }

        fragment.hideLoading();
    }
}
