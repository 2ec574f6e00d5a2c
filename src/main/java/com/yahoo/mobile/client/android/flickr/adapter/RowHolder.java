/*
 * Groups the title, subtitle, thumbnail and checkbox views of one row, each set by the constructor
 * and left package-visible.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class RowHolder
{
    TextView title = null;
    TextView subtitle = null;
    ImageView thumbnail = null;
    CheckBox checkBox = null;

    public RowHolder(TextView title, TextView subtitle, ImageView thumbnail, CheckBox checkBox)
    {
        this.title = title;
        this.subtitle = subtitle;
        this.thumbnail = thumbnail;
        this.checkBox = checkBox;
    }
}
