/*
 * Holds the title, subtitle, icon and checkbox of one row in the upload album list.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class CheckableRowHolder {
    TextView titleView;
    TextView subtitleView;
    ImageView iconView;
    CheckBox checkBox;

    /**
     * The caller passes in views it has already found. The adapter parameter is accepted but not
     * kept.
     */
    public CheckableRowHolder(UploadAlbumAdapter adapter, TextView titleView, TextView subtitleView,
                              ImageView iconView, CheckBox checkBox) {
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.iconView = iconView;
        this.checkBox = checkBox;
    }
}
