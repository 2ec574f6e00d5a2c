/*
 * Finishes one date section's photo load in the camera roll. The callback caches the loaded photo
 * ids per section, redraws or animates that section's row, applies pending state updates, and
 * closes the batch when the last loading section reports in. It shares the fragment's
 * pendingLoads, sectionPhotoIds and loadedDates collections with the code that starts the loads.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.RequestCallback;
import com.yahoo.mobile.client.android.flickr.data.ContentSource;
import com.yahoo.mobile.client.android.flickr.data.DateSectionKey;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * Handles one date section's photo load and updates that section's row.
 */
final class CameraRollSectionLoadCallback implements RequestCallback {
    private CameraRollFragment fragment;
    /**
     * The section this callback was created for; one callback per section load.
     */
    private DateSectionKey album;

    CameraRollSectionLoadCallback(CameraRollFragment fragment, DateSectionKey album) {
        this.fragment = fragment;
        this.album = album;
    }

    @Override
    public final void onPhotosLoaded(ContentSource stateKey, DateSectionKey album, FlickrPhoto[] photos) {
        // The section key captured at construction is used throughout, not the album argument.
        fragment.pendingLoads.remove(this.album);

        // Read before the put below, so the comparison is against the previous ids.
        String[] oldValue = fragment.sectionPhotoIds.get(this.album);

        String[] newValue = null;
        // A null photo array leaves the cached ids untouched; null photos give null ids.
        if (photos !=null) {
            newValue = new String[photos.length];
            for (int i = 0;i < photos.length;i ++) {
                String id = photos[i] == null ? null : photos[i].getId();
                newValue[i] = id;
            }
            fragment.sectionPhotoIds.put(this.album, newValue);
        }

        if (fragment.isAdded()) {
            // A negative index means the section has no row in the current grid.
            int rowIndex = fragment.adapter.getSectionPosition(this.album);

            // Only a section in the grid with at least one photo is redrawn.
            if (rowIndex >= 0 && newValue != null && newValue.length > 0) {
                if (oldValue != null) {
                    int photoCount = fragment.adapter.getSectionSize(rowIndex);
                    // Animates only when both the cached ids and the row's photo count differ in
                    // length from the new ids; otherwise the row is just refreshed.
                    if (oldValue.length != newValue.length && photoCount != newValue.length) {
                        // Example: 3 cached ids, a row showing 3 photos and 5 new ids animate the
                        // change. If the row already shows 5 photos, the row is just refreshed.
                        CameraRollFragment.applySectionDiff(fragment, this.album, oldValue, newValue);
                    } else {
                        // Refresh thumbnails
                        fragment.adapter.refreshSection(rowIndex);
                    }
                } else {
                    // Refresh thumbnails
                    fragment.adapter.refreshSection(rowIndex);
                }
            }
            // State updates run only while the fragment is added, and only when the load names a
            // content source.
            if (stateKey != null) {
                CameraRollFragment.applySectionUpdates(fragment, stateKey, false);
            }
        }
        // Loading state is updated only when this section was loading and it was the last one.
        if (fragment.loadedDates.remove(this.album)) {
            if (fragment.loadedDates.isEmpty()) {
                CameraRollFragment.onBatchActionFinished(fragment);
            }
        }
    }
}
