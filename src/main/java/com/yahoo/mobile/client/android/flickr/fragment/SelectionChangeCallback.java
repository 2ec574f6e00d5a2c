/*
 * Receives progress from a batch action on selected camera roll photos. When progress reports 0 or
 * 1, it clears the selection, removes each removed section from the cache, the id map and the
 * adapter, and requests each updated section again. If no sections were updated, it only refreshes
 * visibility. Every report that passes the activity and data manager check then repositions the
 * select button and ends the batch action.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.ProgressListener;
import com.yahoo.mobile.client.android.flickr.data.DateSectionKey;

import java.util.HashSet;

final class SelectionChangeCallback implements ProgressListener {

    private CameraRollFragment fragment;
    private HashSet removedSections;
    private HashSet updatedSections;

    SelectionChangeCallback(CameraRollFragment fragment, HashSet removedSections, HashSet updatedSections) {
        this.fragment = fragment;
        this.removedSections = removedSections;
        this.updatedSections = updatedSections;
    }

    @Override
    public final void onProgress(int progress) {
        // Returns early once the fragment has lost its activity or data manager, which also skips
        // ending the batch action.
        if (fragment.getActivity() == null ||
                fragment.dataManager == null) {
            return;
        }

        // Any other progress value skips the section changes but still runs the two calls at the
        // end.
        if (progress == 0 ||
                progress == 1) {
            // Every adapter section is removed from loadedDates first, and updated sections are
            // added back below as they are requested again.
            fragment.loadedDates.removeAll(fragment.adapter.getSectionKeys());
            fragment.adapter.clearSelection();
            for (DateSectionKey section : (HashSet<DateSectionKey>) removedSections) {
                fragment.dataManager.photoCache.removeEntry(fragment.dateMode, section, 0);
                fragment.sectionPhotoIds.remove(section);
                fragment.adapter.removeSection(section);
            }
            if (!updatedSections.isEmpty()) {
                for (DateSectionKey section : (HashSet<DateSectionKey>) updatedSections) {
                    // The cached entry for an updated section is dropped before the section is
                    // requested again.
                    fragment.dataManager.photoCache.removeEntry(fragment.dateMode,
                            section, 0);
                    fragment.loadedDates.add(section);
                    CameraRollFragment.requestSection(fragment, section, false);
                }
            } else {
                fragment.updateVisibility();
            }
        }

        CameraRollFragment.updateSelectButtonPosition(fragment);
        CameraRollFragment.onBatchActionFinished(fragment);
    }
}
