package com.yahoo.mobile.client.android.flickr.adapter;

import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.ui.EllipsizingTextView;

/**
 * Holds a title and an ellipsizing text view that click listeners can expand.
 */
final class TitleEllipsisHolder {

    TextView title;
    EllipsizingTextView ellipsizedText;

    private TitleEllipsisHolder() {
    }

    TitleEllipsisHolder(byte unused) {
        this();
    }
}
