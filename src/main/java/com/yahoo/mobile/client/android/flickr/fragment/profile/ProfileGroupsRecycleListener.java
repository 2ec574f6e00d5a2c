/*
 * Clears the group view of each recycled group holder before reuse and leaves other holder types
 * alone.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import android.support.v7.widget.RecyclerView;

import com.yahoo.mobile.client.android.flickr.adapter.GroupViewHolder;

final class ProfileGroupsRecycleListener implements RecyclerView.RecyclerListener {
    ProfileGroupsRecycleListener(ProfileGroupsFragment groupsFragment) {}

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof GroupViewHolder) {
            ((GroupViewHolder) viewHolder).groupView.clear();
        }
    }
}
