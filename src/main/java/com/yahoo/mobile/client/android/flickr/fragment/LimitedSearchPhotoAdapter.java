package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.adapter.AlbumSearchAdapter;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;

/**
 * Album adapter capped at the fragment's preview limit.
 */
final class LimitedSearchPhotoAdapter extends AlbumSearchAdapter {

    private UnifiedPhotoSearchFragment fragment;

    public LimitedSearchPhotoAdapter(UnifiedPhotoSearchFragment fragment, DiskCacheBackend diskCache) {
        super(diskCache);
        this.fragment = fragment;
    }

    @Override
    public final int getCount() {
        // With 40 loaded items and photoColumnCount 6, only 6 are shown; the limit is read on every
        // call.
        return Math.min(super.getCount(), fragment.photoColumnCount);
    }
}
