/*
 * Adapts the activity's shared bucket list to the bucket ListView. Rows reuse a BucketViewHolder
 * stored in the view tag and alternate background colors. Thumbnail loading goes to a
 * BucketThumbnailTask posted on the activity's bucket thread rather than the UI thread.
 */
package com.yahoo.mobile.client.android.flickr.picker.widget;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.thumbnail.RotatedBitmap;

final class BucketListAdapter extends BaseAdapter {
    final PhotoPickerActivity activity;
    RotatedBitmap imageLoader = null;
    private Cursor cursor = null;

    @Override
    public final Object getItem(int i) {
        return bucketAt(i);
    }

    BucketListAdapter(PhotoPickerActivity photoPickerActivity, Cursor cursor) {
        this.activity = photoPickerActivity;
        this.cursor = null;
    }

    public final void resetCursor(Cursor cursor) {
        if (!(this.cursor == null || this.cursor.isClosed())) {
            this.cursor.close();
        }
        this.cursor = null;
    }

    @Override
    public final int getCount() {
        // With no cursor, the count is the size of activity.buckets, the same list that getView
        // and getItem read.
        if (this.cursor != null) {
            return this.cursor.getCount();
        }
        return this.activity.buckets.size();
    }

    private Bucket bucketAt(int i) {
        return this.activity.buckets.get(i);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        BucketViewHolder bucketViewHolder;
        Bucket bucket = bucketAt(i);
        // A null view means there is no recycled row, so a new one is inflated without attaching
        // and gets a holder; otherwise the holder stored in the tag is reused.
        if (view == null) {
            view = this.activity.inflater.inflate(R.layout.picker_bucketlist_item, this.activity.bucketListView, false);
            BucketViewHolder newHolder = new BucketViewHolder(this);
            newHolder.icon = (ImageView) view.findViewById(R.id.bucketIcon);
            newHolder.name = (TextView) view.findViewById(R.id.bucketName);
            newHolder.size = (TextView) view.findViewById(R.id.bucketSize);
            view.setTag(newHolder);
            bucketViewHolder = newHolder;
        } else {
            bucketViewHolder = (BucketViewHolder) view.getTag();
        }
        // Even positions are transparent and odd ones use the list background color, e.g. rows 0
        // and 2 are clear and row 1 is shaded.
        int colorRes = i % 2 == 0 ? R.color.transparent : R.color.picker_bucketlist_background;
        view.setBackgroundColor(this.activity.getResources().getColor(colorRes));
        // The thumbnail is filled in later on the bucket thread, so getView returns without
        // waiting for the image.
        this.activity.bucketHandler.post(new BucketThumbnailTask(this, bucket, bucketViewHolder));
        return view;
    }

    public final void closeCursor() {
        if (this.cursor != null && !this.cursor.isClosed()) {
            this.cursor.close();
        }
    }

    // key made of the source's hash code and the given suffix
    final String cacheKey(String source, String suffix) {
        // The same source always yields the same key; for example "abc" with suffix "thumb" gives
        // "96354_thumb".
        return String.valueOf(source.hashCode()) + "_" + suffix;
    }

    @Override
    public final long getItemId(int i) {
        // Ids are positions, so they do not stay tied to one bucket when the list changes.
        return (long) i;
    }
}
