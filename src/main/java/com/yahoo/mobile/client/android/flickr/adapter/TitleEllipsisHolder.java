/*
 * Field-only holder for a header text view and an EllipsizingTextView body; the byte constructor
 * only delegates to the private one.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.ui.widget.EllipsizingTextView;

final class TitleEllipsisHolder {

    TextView header;
    EllipsizingTextView text;

    private TitleEllipsisHolder() {
    }

    TitleEllipsisHolder(byte unused) {
        this();
    }
}
