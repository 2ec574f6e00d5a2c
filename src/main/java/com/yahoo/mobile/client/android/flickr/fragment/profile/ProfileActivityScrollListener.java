/*
 * Watches the justified grid's list view. When scrolling stops with a nonzero header offset, it
 * posts a smooth scroll by that offset. While scrolling, it moves the header using the list's
 * first child and its top padding.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import android.widget.AbsListView;

final class ProfileActivityScrollListener
        implements AbsListView.OnScrollListener {
    final ProfileActivityFragment activityFragment;

    ProfileActivityScrollListener(ProfileActivityFragment activityFragment) {
        this.activityFragment = activityFragment;
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            int input = ProfileActivityFragment.getHeaderOffset(activityFragment);
            // A zero offset needs no correction, so nothing is posted.
            if (input != 0) {
                activityFragment.justifiedView.getListView().post(new ProfileActivityScrollToTopRunnable(this, input));
            }
        }
    }

    @Override
    public final void onScroll(AbsListView absListView, int i, int i1, int i2) {
        // The header moves only when the activity feed is shown or the profile is the user's own.
        if (activityFragment.showActivityFeed || activityFragment.isOwnProfile) {
            // Pass scroll info to the fragment.
            ProfileActivityFragment.translateHeader(activityFragment,
                    activityFragment.justifiedView.getListView().getChildAt(0),
                    activityFragment.justifiedView.getListView().getPaddingTop());
        }
    }
}
