/*
 * Plain holder for a tags section's title, empty-state text and tag view, created only through the
 * byte constructor.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.ui.TagsView;

final class TagsHolder {
    TextView title;
    TextView empty;
    TagsView tagsView;

    private TagsHolder() { }

    TagsHolder(byte ignored) {
        this();
    }
}
