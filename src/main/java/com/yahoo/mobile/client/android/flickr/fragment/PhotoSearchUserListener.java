/*
 * Receives cache editor events for the user's own photos in photo search. Commit toggles the
 * loading indicator, and progress refreshes the photos adapter.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.cache.base.EditorCallback;

final class PhotoSearchUserListener implements EditorCallback {

    private UnifiedPhotoSearchFragment fragment;

    PhotoSearchUserListener(UnifiedPhotoSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCommit(DiskCacheBackend cache, boolean status) {
        // The loading indicator follows status. When status is false, it is hidden and the
        // my-photos section is rebuilt.
        fragment.setLoadingVisible(status);
        if (!status) {
            fragment.updateMyPhotosSection();
        }
    }

    @Override
    public final void onProgress(DiskCacheBackend cache, boolean throttled, int pos, int last, int total) {
        // Progress can arrive before the adapter exists, hence the null check.
        if (fragment.photosAdapter != null) {
            fragment.photosAdapter.notifyDataSetChanged();
        }
    }
}
