/*
 * Plain holder for a header label and an ellipsizing text view. Instances are made only through
 * the byte-argument constructor, which ignores its argument.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.ui.widget.EllipsizingTextView;

final class EllipsizingHolder {
    TextView header;
    EllipsizingTextView text;

    private EllipsizingHolder() { }

    EllipsizingHolder(byte ignored) {
        this();
    }
}
