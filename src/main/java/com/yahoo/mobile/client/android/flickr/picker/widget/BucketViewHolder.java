/*
 * Fields are filled by the code that builds the row; BucketThumbnailTask writes bucket and reads
 * all four.
 */
package com.yahoo.mobile.client.android.flickr.picker.widget;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one bucket row, kept as the row's tag; bucket is the one the row shows now, so a late
 * thumbnail for a recycled row is dropped.
 */
final class BucketViewHolder {
    ImageView icon;
    TextView name;
    TextView size;
    Bucket bucket;

    BucketViewHolder(BucketListAdapter adapter) {
    }
}
