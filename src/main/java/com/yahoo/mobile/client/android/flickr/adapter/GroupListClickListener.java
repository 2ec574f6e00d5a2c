/*
 * Click handler made per row that keeps a position fixed at construction; the adapter's listener
 * field is read at each click, so a listener set after binding still receives the stored position.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;

/**
 * Forwards a group click with the position captured at bind time, if a listener is set.
 */
final class GroupListClickListener implements View.OnClickListener {

    private GroupListAdapter adapter;
    private int position;

    GroupListClickListener(GroupListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onPositionClick(position);
        }
    }
}
