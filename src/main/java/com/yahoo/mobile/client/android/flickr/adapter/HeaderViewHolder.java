/*
 * RecyclerView holder for a profile section header that caches only its title view. The adapter
 * passed in is not kept.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;

final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;

    public HeaderViewHolder(final ProfileAdapter adapter, final View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.profile_header_title);
    }
}
