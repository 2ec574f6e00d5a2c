/*
 * Opens the tapped bucket. The list position indexes the activity's buckets, the existing photo
 * adapter is reset, and showBucket swaps the list for that bucket's grid.
 */
package com.yahoo.mobile.client.android.flickr.picker.widget;

import android.view.View;
import android.widget.AdapterView;

final class BucketClickListener implements AdapterView.OnItemClickListener {
    private PhotoPickerActivity activity;

    BucketClickListener(PhotoPickerActivity photoPickerActivity) {
        this.activity = photoPickerActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> anyAdapterView, View view, int position, long id) {
        new StringBuilder("onItemClick: position=").append(position);
        // Set before showBucket, because its updateSelectedCount reads this for the title and
        // summary.
        this.activity.selectedBucket = this.activity.buckets.get(position);
        if (this.activity.photoAdapter != null) {
            this.activity.photoAdapter.reset();
        }
        this.activity.showBucket(this.activity.selectedBucket, true);
    }
}
