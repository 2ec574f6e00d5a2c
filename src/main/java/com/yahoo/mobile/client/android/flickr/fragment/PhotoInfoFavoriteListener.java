package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.FlagListener;

/**
 * Refreshes the photo info after an update of the privacy value.
 */
final class PhotoInfoFavoriteListener implements FlagListener {
    /** Fragment. */
    private PhotoInfoFragment fragment;

    /**
     * Creates a new instance for the given {@link PhotoInfoFragment}.
     *
     * @param fragment Fragment.
     */
    PhotoInfoFavoriteListener(PhotoInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFlagProgress(int status) {
        // On success, the adapter is updated first, then the cached photo is invalidated and
        // favorites are updated and reloaded. The loading indicator is hidden on failure too, but
        // not when returning early from a busy or hub-less state.
        if (status == 0) {
            if (PhotoInfoFragment.isFragmentGone(fragment) || fragment.dataHub == null) {
                return;
            }

            if (fragment.infoAdapter != null) {
                fragment.infoAdapter.setPrivacyLevel(fragment.privacy);
            }

            // invalidate the stored photo
            fragment.dataHub.photoInfoCache.evictPhoto(fragment.photoId);

            fragment.dataHub.shareableServicesCache.evictPhotoServices(fragment.photoId);
            fragment.dataHub.shareableServicesCache.clearAlbumCache();

            // The owner is reapplied only when both the owner ID and the host are known.
            if (fragment.ownerId != null && fragment.host != null) {
                fragment.host.onResult(fragment.ownerId);
            }
        }

        fragment.hideLoading();
    }
}
