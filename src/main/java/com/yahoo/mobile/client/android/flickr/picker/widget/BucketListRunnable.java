/*
 * Runs on the UI thread after BucketLoadTask to show the loaded bucket list. It hides the loading
 * dialog, creates the ListView and adapter once, rebinds them, updates the summary and adds the
 * list to the container.
 */
package com.yahoo.mobile.client.android.flickr.picker.widget;

import android.graphics.drawable.StateListDrawable;
import android.widget.ListView;

final class BucketListRunnable implements Runnable {
    private PhotoPickerActivity activity;

    BucketListRunnable(PhotoPickerActivity photoPickerActivity) {
        this.activity = photoPickerActivity;
    }

    @Override
    public final void run() {
        this.activity.cancelLoading();
        if (this.activity.buckets == null) {
            return;
        }
        if (this.activity.bucketListView == null) {
            this.activity.bucketListView = new ListView(this.activity.context);
            this.activity.bucketListView.setDivider(null);
        }
        if (this.activity.bucketAdapter == null) {
            this.activity.bucketAdapter = new BucketListAdapter(this.activity, null);
        } else {
            this.activity.bucketAdapter.resetCursor(null);
        }
        this.activity.bucketListView.setAdapter(this.activity.bucketAdapter);
        // An empty StateListDrawable gives rows no press or focus highlight.
        this.activity.bucketListView.setSelector(new StateListDrawable());
        this.activity.bucketListView.setOnItemClickListener(this.activity.bucketClickListener);
        this.activity.updateSummary();
        // The list is added only when the container is not already its parent, because addView
        // rejects a child that already has a parent.
        if (this.activity.container != this.activity.bucketListView.getParent()) {
            this.activity.container.addView(this.activity.bucketListView);
        }
        // Cleared last; until then showBucketListView ignores calls.
        this.activity.loading = false;
    }
}
