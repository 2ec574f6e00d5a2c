/*
 * Plain holder for the avatar, name and check box views of one contact row, set once by the
 * constructor; the ContactRowFactory argument is accepted but not stored.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import com.yahoo.mobile.client.android.editsdk.ui.FlickrCircularImageView;

public final class AvatarRowHolder {

    public FlickrCircularImageView avatar;
    public TextView name;
    public CheckBox checkBox;

    public AvatarRowHolder(ContactRowFactory adapter, FlickrCircularImageView avatar, TextView name, CheckBox checkBox) {
        this.avatar = avatar;
        this.name = name;
        this.checkBox = checkBox;
    }
}
