/*
 * Holder for one people-tag tile that keeps the circular avatar view the adapter found at
 * creation. The adapter argument is not stored.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yahoo.mobile.client.android.editsdk.ui.FlickrCircularImageView;

final class PeopleTagHolder extends RecyclerView.ViewHolder {
    FlickrCircularImageView iconView;

    public PeopleTagHolder(PeopleTagAdapter adapter, View itemView,
                           FlickrCircularImageView iconView) {
        super(itemView);
        this.iconView = iconView;
    }
}
