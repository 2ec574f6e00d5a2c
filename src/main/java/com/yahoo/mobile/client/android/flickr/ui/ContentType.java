/*
 * Maps each content kind to the string resource of its photo stream title; the caller does the
 * formatting.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * What a batch of items in the feed holds: only photos, only videos or both. Each kind has the
 * title of its photo stream, formatted with the owner's name and the number of items.
 */
public enum ContentType {
    PHOTO(R.string.photo_stream_title_photos),
    VIDEO(R.string.photo_stream_title_videos),
    MIXED(R.string.photo_stream_title_mixed);

    /**
     * Resource id of the title, fixed per constant.
     */
    private final int titleResId;

    ContentType(int titleResId) {
        this.titleResId = titleResId;
    }

    public int getTitleResId() {
        return titleResId;
    }
}
