/*
 * Holds the views of one album row for ProfileAlbumAdapter and blanks them before the row is
 * reused; a faves row carries only its item view, so clearViews branches on the item view's type.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.ui.FavesView;
import com.yahoo.mobile.client.android.flickr.ui.SquarePhotoView;

public final class AlbumViewHolder extends RecyclerView.ViewHolder {

    TextView title;
    TextView count;
    TextView time;
    SquarePhotoView icon;

    public AlbumViewHolder(View itemView, TextView title, TextView count, TextView time,
            SquarePhotoView icon) {
        super(itemView);
        this.title = title;
        this.count = count;
        this.time = time;
        this.icon = icon;
    }

    public void clearViews() {
        // A FavesView row is built with all four field views null, so the else branch must never
        // run for it.
        if (itemView instanceof FavesView) {
            ((FavesView)itemView).clear();
        } else {
            time.setText("");
            title.setText("");
            count.setText("");
            icon.clear();
        }
    }
}
