/*
 * Runs on the bucket thread. It rebuilds the image bucket list, merges video buckets into it when
 * videos are allowed, then posts showBucketList back to the UI handler.
 */
package com.yahoo.mobile.client.android.flickr.picker.widget;

final class BucketLoadTask implements Runnable {
    private PhotoPickerActivity activity;

    BucketLoadTask(PhotoPickerActivity photoPickerActivity) {
        this.activity = photoPickerActivity;
    }

    @Override
    public final void run() {
        if (this.activity.buckets != null) {
            this.activity.buckets.clear();
        }
        this.activity.buckets = this.activity.buildBucketList(true);
        if (this.activity.allowVideo) {
            // Video counts are added to image buckets that have the same id.
            PhotoPickerActivity.mergeBuckets(this.activity.buckets, this.activity.buildBucketList(false));
        }
        this.activity.handler.post(this.activity.showBucketList);
    }
}
