/*
 * Hides the progress view and stores the loaded albums as the full list. It empties all four
 * grouped lists, lets the activity's moveMatchedSets fill them again, and then asks the adapter to
 * redraw.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.view.View;

import java.util.List;

/**
 * The user's albums are loaded: the albums already chosen for the photo go to the top.
 */
final class SetsLoadListener {
    private final SelectSetsActivity activity;

    SetsLoadListener(SelectSetsActivity activity) {
        this.activity = activity;
    }

    /**
     * Clearing first keeps rows from an earlier load out of the groups. The adapter may still be
     * null when this runs, so it is checked before the redraw.
     */
    void onSetsLoaded(List<SetItem> items) {
        activity.progressView.setVisibility(View.GONE);
        SetInfoManager manager = activity.setInfoManager;
        manager.allSets = items;
        manager.selectedItems.clear();
        manager.otherItems.clear();
        manager.selectedNewSets.clear();
        manager.otherNewSets.clear();
        activity.moveMatchedSets();
        if (activity.setAdapter != null) {
            activity.setAdapter.notifyDataSetChanged();
        }
    }
}
