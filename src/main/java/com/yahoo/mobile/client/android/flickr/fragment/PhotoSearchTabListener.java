/*
 * Receives cache editor events for the albums part of photo search. Commit toggles the loading
 * indicator, and progress refreshes the album adapter.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.cache.base.EditorCallback;

final class PhotoSearchTabListener implements EditorCallback {

    private UnifiedPhotoSearchFragment fragment;

    PhotoSearchTabListener(UnifiedPhotoSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCommit(DiskCacheBackend cache, boolean status) {
        // The loading indicator follows status. When status is false, it is hidden and the albums
        // section is rebuilt.
        fragment.setLoadingVisible(status);
        if (!status) {
            fragment.updateAlbumsSection();
        }
    }

    @Override
    public final void onProgress(DiskCacheBackend cache, boolean throttled, int pos, int last, int total) {
        // Progress can arrive before the adapter exists, hence the null check.
        if (fragment.albumAdapter != null) {
            fragment.albumAdapter.notifyDataSetChanged();
        }
    }
}
