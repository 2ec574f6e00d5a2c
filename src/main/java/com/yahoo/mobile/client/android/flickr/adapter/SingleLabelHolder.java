/*
 * Field-only holder for the single date-taken text view.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.widget.TextView;

final class SingleLabelHolder {

    TextView dateTaken;

    private SingleLabelHolder() {
    }

    SingleLabelHolder(byte unused) {
        this();
    }
}
