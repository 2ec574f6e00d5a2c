package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.FlagListener;

/**
 * Refreshes the photo info after an update of the title.
 */
final class PhotoInfoTertiaryListener implements FlagListener {
    /** Fragment. */
    private PhotoInfoFragment fragment;

    /**
     * Creates a new instance for the given {@link PhotoInfoFragment}.
     *
     * @param fragment Fragment.
     */
    PhotoInfoTertiaryListener(PhotoInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFlagProgress(int status) {
        // On success, the title is applied and the cached photo is invalidated. hideLoading runs
        // for any status, except when returning early because the fragment is busy or has no hub.
        if (status == 0) {
            if (PhotoInfoFragment.isFragmentGone(fragment) || fragment.dataHub == null) {
                return;
            }

            if (fragment.infoAdapter != null) {
                fragment.infoAdapter.setAtMention(fragment.title);
            }

            // invalidate the stored photo
            fragment.dataHub.photoInfoCache.evictPhoto(fragment.photoId);
        }

        fragment.hideLoading();
    }
}
