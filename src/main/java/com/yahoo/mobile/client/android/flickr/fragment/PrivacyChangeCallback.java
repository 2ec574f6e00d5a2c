/*
 * Handles the result of a batch privacy change. On status 0 it evicts each changed photo from the
 * info and shareable services caches and invalidates the current user's person, album, favorites
 * and groups caches. It then clears the shareable services album cache, and drops and re-requests
 * every affected date section. Any other status ends the batch action through the fragment.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.FlagListener;
import com.yahoo.mobile.client.android.flickr.data.DateSectionKey;

import java.util.HashSet;
import java.util.List;

final class PrivacyChangeCallback implements FlagListener {
    private CameraRollFragment fragment;
    private List photoIds;
    private HashSet photos;

    PrivacyChangeCallback(CameraRollFragment fragment, List photoIds, HashSet photos) {
        this.fragment = fragment;
        this.photoIds = photoIds;
        this.photos = photos;
    }

    @Override
    public final void onFlagProgress(int status) {
        // bail out when the fragment is detached or has no session
        if (fragment.getActivity() == null || fragment.dataManager == null) {
            // Without an activity or data manager the result is dropped, and onBatchActionFinished
            // is not called either.
            return;
        }

        // check for success
        if (status == 0) {
            // clear the old items from cache and store
            for (String id : (List<String>) photoIds) {
                fragment.dataManager.photoInfoCache.evictPhoto(id);
                fragment.dataManager.shareableServicesCache.evictPhotoServices(id);
            }

            // invalidate the current user's cache entries
            fragment.dataManager.personInfoCache.invalidate(fragment.dataManager.getUserId());
            fragment.dataManager.albumCache.invalidate(fragment.dataManager.getUserId());
            fragment.dataManager.userFavoritesCache.invalidate(fragment.dataManager.getUserId());
            fragment.dataManager.userGroupsCache.invalidate(fragment.dataManager.getUserId());

            fragment.dataManager.shareableServicesCache.clearAlbumCache();

            // reload the affected sections
            for (DateSectionKey section : (HashSet<DateSectionKey>) photos) {
                // For each affected section, the cached entry for the current date mode is
                // removed, the section is recorded in loadedDates, and it is requested again.
                fragment.dataManager.photoCache.removeEntry(fragment.dateMode, section, 0);
                fragment.loadedDates.add(section);
                CameraRollFragment.requestSection(fragment, section, true);
            }
        } else {
            // show a message
            new StringBuilder().append("set photo privacy failed: ").append(status).toString();
            // On failure only the batch action is finished; caches and sections stay as they were.
            CameraRollFragment.onBatchActionFinished(fragment);
        }
    }
}
