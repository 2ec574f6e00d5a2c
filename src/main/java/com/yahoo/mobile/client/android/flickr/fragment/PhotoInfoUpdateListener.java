package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.FlagListener;

/**
 * Refreshes the photo info after an update of the description.
 */
final class PhotoInfoUpdateListener implements FlagListener {
    /** Fragment. */
    private PhotoInfoFragment fragment;

    /**
     * Creates a new instance for the given {@link PhotoInfoFragment}.
     *
     * @param fragment Fragment.
     */
    PhotoInfoUpdateListener(PhotoInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFlagProgress(int status) {
        // On success, the description is shown and the stored photo is invalidated. The early
        // return for a busy or hub-less fragment skips hideLoading.
        if (status == 0) {
            if (PhotoInfoFragment.isFragmentGone(fragment) || fragment.dataHub == null) {
                return;
            }

            if (fragment.infoAdapter != null) {
                fragment.infoAdapter.setDescription(fragment.description);
            }

            // invalidate the stored photo
            fragment.dataHub.photoInfoCache.evictPhoto(fragment.photoId);
        }

        fragment.hideLoading();
    }
}
