package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;
import android.widget.AbsListView;

import com.yahoo.mobile.client.android.flickr.adapter.ImageRowHolder;
import com.yahoo.mobile.client.android.flickr.auth2.ImageLoader;

/**
 * Listens for move-to-scrapheap events in People List.
 */
final class ScrapHeapRecycleListener implements AbsListView.RecyclerListener {
    /**
     * Create a new listener, owned by the given fragment.
     *
     * @param fragment Owner fragment.
     */
    ScrapHeapRecycleListener(PeopleListFragment fragment) { }

    @Override
    public final void onMovedToScrapHeap(View view) {
        // Rows without an ImageRowHolder tag are ignored. A tag of another type would throw
        // ClassCastException.
        final ImageRowHolder holder = (ImageRowHolder) view.getTag();
        if (holder != null) {
            // Cancelling the pending load keeps a recycled row from later showing an image meant
            // for its old position.
            ImageLoader.cancelLoad(holder.imageView);
        }
    }
}
