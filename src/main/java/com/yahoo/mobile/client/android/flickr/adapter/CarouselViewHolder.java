/*
 * RecyclerView holder for a profile carousel row. It caches the row's nested list, which measures
 * frame rate, and its title.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.RecyclerViewFps;

final class CarouselViewHolder extends RecyclerView.ViewHolder {
    public RecyclerViewFps recyclerView;
    public TextView titleView;

    public CarouselViewHolder(final ProfileAdapter adapter, final View itemView) {
        super(itemView);
        // The cast requires the layout's list to be a RecyclerViewFps. ProfileScrollListener
        // relies on the same type when it logs scroll telemetry.
        recyclerView = (RecyclerViewFps) itemView.findViewById(R.id.photoset_recyclerview);
        titleView = (TextView) itemView.findViewById(R.id.carousel_title);
    }
}
