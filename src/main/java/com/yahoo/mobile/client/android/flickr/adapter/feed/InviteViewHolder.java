/*
 * Keeps the invite card's title and icon views so InviteCardAdapter can restyle them on each bind
 * without looking them up again.
 */
package com.yahoo.mobile.client.android.flickr.adapter.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** View holder for the invite card.
 *
 */
final class InviteViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final ImageView iconView;

    public InviteViewHolder(View view, TextView titleView, ImageView iconView) {
        super(view);
        this.titleView = titleView;
        this.iconView = iconView;
    }
}
