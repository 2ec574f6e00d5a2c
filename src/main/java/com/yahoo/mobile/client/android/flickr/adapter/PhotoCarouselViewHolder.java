/*
 * Holds the square photo view of one carousel cell, looked up once by id when the holder is
 * created so each bind can reuse it without another search.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.SquarePhotoView;

final class PhotoCarouselViewHolder extends RecyclerView.ViewHolder {

    public SquarePhotoView photo;

    public PhotoCarouselViewHolder(PhotoCarouselAdapter m, View convertView) {
        super(convertView);
        photo = (SquarePhotoView) convertView.findViewById(R.id.photoset_photo);
    }
}
