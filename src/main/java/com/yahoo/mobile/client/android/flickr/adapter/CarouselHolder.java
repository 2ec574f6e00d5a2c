/*
 * Plain holder that pairs a carousel row's list with its header text. The byte-argument
 * constructor is the only way to create it from outside the class.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

final class CarouselHolder {
    RecyclerView list;
    TextView header;

    private CarouselHolder() { }

    CarouselHolder(byte ignored) {
        this();
    }
}
