/*
 * Handles progress reports for a privacy change on a comma-separated list of photo ids in
 * EditPhotosFragment. Actions are re-enabled on every report. A progress of 0 evicts each photo's
 * cached info and share services, drops user-level photo and activity caches, refreshes the grid
 * and shows a success toast. Any other value only posts a state update.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.widget.Toast;
import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.FlagListener;

final class PrivacyChangeListener implements FlagListener {
    private EditPhotosFragment fragment;
    private String photoIds;

    PrivacyChangeListener(EditPhotosFragment fragment, String photoIds) {
        this.fragment = fragment;
        this.photoIds = photoIds;
    }

    @Override
    public final void onFlagProgress(int progress) {
        EditPhotosFragment.callEnableActions(this.fragment, true);
        if (progress == 0) {
            // privacy change success
            if (this.fragment.getActivity() != null && this.fragment.app != null) {
                this.fragment.setLoadingVisible(false);

                // For example, "12,34" evicts entries for 12 and 34; an empty string yields a
                // single empty id.
                for (String id : this.photoIds.split(",")) {
                    this.fragment.app.photoInfoCache.evictPhoto(id);
                    this.fragment.app.shareableServicesCache.evictPhotoServices(id);
                }
                this.fragment.app.userPhotoCache.invalidate(this.fragment.userId);
                this.fragment.app.publicActivityLoader.purge(this.fragment.userId);
                this.fragment.app.friendsActivityLoader.purge(this.fragment.userId);
                this.fragment.app.familyActivityLoader.purge(this.fragment.userId);
                this.fragment.app.shareableServicesCache.clearAlbumCache();

                this.fragment.photoAdapter.notifyDataSetChanged();
                this.fragment.photoSource.close();
                this.fragment.updateActionState();
                UiUtils.showToast(this.fragment.getActivity(), R.string.photo_selection_privacy_change_success,
                        Toast.LENGTH_SHORT);

            }
        } else {
            // privacy change error
            EditPhotosFragment.postStateUpdate(this.fragment);
        }
    }
}
