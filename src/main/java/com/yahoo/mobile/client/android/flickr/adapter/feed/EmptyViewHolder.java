package com.yahoo.mobile.client.android.flickr.adapter.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** View holder that holds only its item view.
 *
 */
final class EmptyViewHolder extends RecyclerView.ViewHolder {
    /**
     * Holds just the item view, for cards whose content needs no extra view references.
     */
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
