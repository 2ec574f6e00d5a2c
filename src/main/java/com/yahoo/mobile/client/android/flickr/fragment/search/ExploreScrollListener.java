/*
 * Passes scroll events from the explore list to the photo adapter. While the list sits at its very
 * top, it also tells the photo listener how far the first row is below the list's top edge. Both
 * targets on the owning fragment are optional and are checked for null on each call.
 */
package com.yahoo.mobile.client.android.flickr.fragment.search;

import android.view.View;
import android.widget.AbsListView;

final class ExploreScrollListener implements AbsListView.OnScrollListener
{
    private ExploreFragment owner;

    ExploreScrollListener(ExploreFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (owner.photoAdapter != null)
        {
            owner.photoAdapter.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if (owner.photoAdapter != null)
        {
            owner.photoAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        // at the top of the list: pass the first child's offset on
        if (owner.photoListener != null && firstVisibleItem == 0)
        {
            // The first attached child can be missing while the list is empty or not yet laid out.
            View v = view.getChildAt(0);
            if (v != null)
            {
                int top = v.getTop();
                // A negative top means the first row has started to scroll out of view. Only
                // offsets of zero or more are sent: a top of 12 passes 12, while a top of -5 sends
                // nothing.
                if (top >= 0)
                {
                    owner.photoListener.updateOffset(0x01, top);
                }
            }
        }
    }
}
