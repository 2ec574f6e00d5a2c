/*
 * RecyclerView holder for an album or group cell. It keeps the image and title views found at
 * creation so that binding needs no lookups; the binder argument is not stored.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class PhotoItemHolder extends RecyclerView.ViewHolder {

    ImageView photo;
    TextView title;

    public PhotoItemHolder(
            PhotoInfoBinder adapter,
            View parent,
            ImageView photo,
            TextView title) {

        super(parent);

        this.photo = photo;
        this.title = title;
    }
}
