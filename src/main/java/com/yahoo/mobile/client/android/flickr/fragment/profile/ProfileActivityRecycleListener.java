/*
 * Resets the card view of each recycled photo card holder, so that a reused holder starts with no
 * leftover state.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import android.support.v7.widget.RecyclerView;

import com.yahoo.mobile.client.android.flickr.adapter.feed.PhotoCardViewHolder;
import com.yahoo.mobile.client.android.flickr.ui.PhotoCardView;

final class ProfileActivityRecycleListener implements RecyclerView.RecyclerListener {
    ProfileActivityRecycleListener(ProfileActivityFragment activityFragment) {}

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        // Holders of any other type are left untouched, and a card holder whose view is null is
        // skipped.
        if (viewHolder instanceof PhotoCardViewHolder) {
            PhotoCardView cardView = ((PhotoCardViewHolder) viewHolder).cardView;
            if (cardView != null) {
                cardView.reset();
            }
        }
    }
}
