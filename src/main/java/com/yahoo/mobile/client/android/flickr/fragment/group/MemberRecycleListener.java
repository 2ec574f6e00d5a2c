/*
 * Cancels any pending image load for a member row's image view when the list moves that row's view
 * to the scrap heap.
 */
package com.yahoo.mobile.client.android.flickr.fragment.group;

import android.view.View;
import android.widget.AbsListView;

import com.yahoo.mobile.client.android.flickr.adapter.ImageRowHolder;
import com.yahoo.mobile.client.android.flickr.auth2.ImageLoader;

final class MemberRecycleListener
        implements AbsListView.RecyclerListener {

    MemberRecycleListener(GroupMembersFragment fragment) {
    }

    @Override
    public void onMovedToScrapHeap(final View view) {
        ImageRowHolder holder = (ImageRowHolder) view.getTag();
        // Views with no tag are skipped; a tag of another type would fail the cast.
        if (holder != null) {
            ImageLoader.cancelLoad(holder.imageView);
        }
    }
}
