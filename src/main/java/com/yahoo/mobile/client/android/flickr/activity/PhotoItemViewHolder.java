/*
 * Holder grouping the three views of one owner row; the references are set once in the constructor
 * and never change.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The owner row of one lightbox page: its container, avatar and name.
 */
final class PhotoItemViewHolder {
    final View container;
    final ImageView imageView;
    final TextView textView;

    PhotoItemViewHolder(View container, ImageView imageView, TextView textView) {
        this.container = container;
        this.imageView = imageView;
        this.textView = textView;
    }
}
