package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.CameraRollListener;
import com.yahoo.mobile.client.android.flickr.data.ContentSource;

/**
 * Handles completion of a full camera roll load.
 */
final class CameraRollLoadCompleteCallback implements CameraRollListener {

    private CameraRollFragment fragment;

    CameraRollLoadCompleteCallback(CameraRollFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCameraRollLoaded(ContentSource state) {
        // Mark load completed
        fragment.setLoadingVisible(false);
        // Indicator and refreshing flag are cleared even when the fragment is detached.
        CameraRollFragment.resetSectionsLoading(fragment, false);

        if (fragment.isAdded()) {
            if (state != null) {
                // First load builds the grid, as does the first on a rebuilt view (its grid has no
                // adapter yet); later ones update it
                if (fragment.adapter == null || fragment.recyclerView.getAdapter() == null) {
                    CameraRollFragment.setupAdapter(fragment, state);
                } else {
                    CameraRollFragment.applySectionUpdates(fragment, state, true);
                }
            }

            fragment.updateVisibility();
        }
    }

}
