/*
 * Field-only holder that pairs a nested RecyclerView with its header text view.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

final class ListHolder {

    RecyclerView list;
    TextView header;

    private ListHolder() {
    }

    ListHolder(byte unused) {
        this();
    }
}
