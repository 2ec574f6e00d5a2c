/*
 * Receives cache editor events for the user's groups in group search. Commit toggles the loading
 * indicator and rebuilds the my-groups section, and progress refreshes that adapter.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.cache.base.EditorCallback;

final class UnifiedGroupSearchListener implements EditorCallback {

    private UnifiedGroupSearchFragment fragment;

    UnifiedGroupSearchListener(final UnifiedGroupSearchFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onCommit(DiskCacheBackend cache, boolean status) {
        // Events that arrive after the fragment is detached from its activity are ignored.
        if (fragment.getActivity() != null) {
            fragment.setLoadingVisible(status);
            // When status is false, the indicator is hidden and the section is rebuilt from the
            // committed data.
            if (!status) {
                fragment.updateMyGroupSection();
            }
        }
    }

    @Override
    public final void onProgress(DiskCacheBackend cache, boolean throttled, int pos, int last, int total) {
        if (fragment.getActivity() != null) {
            // Progress can arrive before the adapter is created, hence the null check.
            if (fragment.myGroupAdapter != null) {
                fragment.myGroupAdapter.notifyDataSetChanged();
            }
        }
    }
}
