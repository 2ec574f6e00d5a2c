/*
 * Resets photo cards as the feed's recycler view recycles their holders, and after each reset asks
 * the fragment's position tracker to load the next page; holders of other types, or with no card
 * view, are ignored.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.support.v7.widget.RecyclerView;

import com.yahoo.mobile.client.android.flickr.adapter.feed.PhotoCardViewHolder;
import com.yahoo.mobile.client.android.flickr.ui.PhotoCardView;

final class ActivityFeedRecyclerListener implements RecyclerView.RecyclerListener {

    private ActivityFeedFragment fragment;

    ActivityFeedRecyclerListener(ActivityFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof PhotoCardViewHolder) {
            PhotoCardView cardView = ((PhotoCardViewHolder) viewHolder).cardView;
            if (cardView != null) {
                boolean needToResetCard = false;

                // Cards without a tag or tagged true are reset.
                Object isCardInUse = cardView.getTag();
                // A Boolean false tag skips the reset; a tag of any other non-Boolean type throws
                // ClassCastException.
                if (isCardInUse == null || ((Boolean) isCardInUse)) {
                    needToResetCard = true;
                }

                if (needToResetCard) {
                    cardView.reset();
                    fragment.positionTracker.loadNextPage();
                }
            }
        }
    }
}
