/*
 * Posted after pause and stop. When the photo adapter has marked a refresh pending, it clears the
 * flag, recounts selections and rebinds the adapter so every cell is rebuilt.
 */
package com.yahoo.mobile.client.android.flickr.picker.widget;

final class GridRefreshRunnable implements Runnable {
    private PhotoPickerActivity activity;

    GridRefreshRunnable(PhotoPickerActivity photoPickerActivity) {
        this.activity = photoPickerActivity;
    }

    @Override
    public final void run() {
        if (this.activity.gridView != null && this.activity.photoAdapter != null
                && this.activity.photoAdapter.refreshPending) {
            // Cleared first, so the second posted copy of this task does nothing.
            this.activity.photoAdapter.refreshPending = false;
            this.activity.updateSelectedCount();
            this.activity.gridView.setAdapter(null);
            this.activity.gridView.setAdapter(this.activity.photoAdapter);
        }
    }
}
