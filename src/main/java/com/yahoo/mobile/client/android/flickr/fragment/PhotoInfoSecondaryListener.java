package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.FlagListener;

/**
 * Refreshes the photo info after an update of the safety level.
 */
final class PhotoInfoSecondaryListener implements FlagListener {
    /** Fragment. */
    private PhotoInfoFragment fragment;

    /**
     * Creates a new instance for the given {@link PhotoInfoFragment}.
     *
     * @param fragment Fragment.
     */
    PhotoInfoSecondaryListener(PhotoInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFlagProgress(int status) {
        // On success, the new safety level is shown, the cached photo is invalidated, and
        // favorites are refreshed. An early return skips hideLoading.
        if (status == 0) {
            if (PhotoInfoFragment.isFragmentGone(fragment) || fragment.dataHub == null) {
                return;
            }

            if (fragment.infoAdapter != null) {
                fragment.infoAdapter.setSafetyLevel(fragment.safetyLevel);
            }

            // invalidate the stored photo
            fragment.dataHub.photoInfoCache.evictPhoto(fragment.photoId);

            fragment.dataHub.shareableServicesCache.evictPhotoServices(fragment.photoId);
            fragment.dataHub.shareableServicesCache.clearAlbumCache();

            // setOwner runs only when the owner ID and the host both exist.
            if (fragment.ownerId != null && fragment.host != null) {
                fragment.host.onResult(fragment.ownerId);
            }
        }

        fragment.hideLoading();
    }
}
