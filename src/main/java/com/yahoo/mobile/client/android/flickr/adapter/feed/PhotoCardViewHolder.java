/*
 * Holds the PhotoCardView that a photo card is bound into; the adapter passes the same view as
 * both item view and card.
 */
package com.yahoo.mobile.client.android.flickr.adapter.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.ui.PhotoCardView;

public final class PhotoCardViewHolder extends RecyclerView.ViewHolder {
    public PhotoCardView cardView;

    public PhotoCardViewHolder(View itemView, PhotoCardView cardView) {
        super(itemView);
        this.cardView = cardView;
    }
}
