package com.yahoo.mobile.client.android.flickr.adapter;

import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.ui.EllipsizingTextView;

/**
 * Holder for a title plus ellipsizing text row.
 */
final class EllipsizingHolder {
    TextView titleView;
    EllipsizingTextView textView;

    private EllipsizingHolder() { }

    EllipsizingHolder(byte ignored) {
        this();
    }
}
