package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.adapter.GroupSearchAdapter;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;

final class GroupSearchResultAdapter extends GroupSearchAdapter {

    private UnifiedGroupSearchFragment fragment;

    public GroupSearchResultAdapter(final UnifiedGroupSearchFragment fragment, final DiskCacheBackend dc) {
        super(dc);
        this.fragment = fragment;
    }

    @Override
    public final int getCount() {
        // Caps the preview list at columnCount items; fewer cached groups show as is.
        return Math.min(super.getCount(), fragment.columnCount);
    }
}
