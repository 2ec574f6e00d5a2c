/*
 * Plain holder kept in a row's tag, so that recycled rows skip the view lookups.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one group row of the group picker.
 */
final class GroupViewHolder {
    ImageView thumbnail;
    TextView title;
    TextView photos;
    CheckBox check;
}
