package com.yahoo.mobile.client.android.flickr.adapter.paging;

import com.yahoo.mobile.client.android.flickr.cache.BatchListener;
import com.yahoo.mobile.client.android.flickr.cache.base.ChangeKind;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

/**
 * After a page was requested, an instance of this class is created in order to continue fetching
 * page until a non-empty page response is returned.
 */
final class ForwardPageCallback implements BatchListener {
    private PagedStreamAdapter owner;
    private PendingPage pendingPage;
    private int generation;

    ForwardPageCallback(final PagedStreamAdapter owner, PendingPage pendingPage,
            final int generation) {
        super();
        this.owner = owner;
        this.pendingPage = pendingPage;
        this.generation = generation;
    }

    @Override
    public final void onPageLoaded(int code, FlickrCursor cursor, Object[] items, int errorString) {

        // Removed from the pending set before the generation check, so stale replies are cleaned
        // up too.
        owner.pendingPages.remove(pendingPage);
        // A reply from before the latest refresh is ignored and leaves appending unchanged.
        if (generation != owner.generation) {
            return;
        }

        owner.appending = false;

        // Whether to fetch next page or not.
        final PageResult result =
                PagedStreamAdapter.onPageLoaded(owner, false, code, cursor, items, errorString);

        if (result.emptyPage) {
            // If not more page fetch
            if (!owner.requestNextPage()) {
                if (result.shouldNotify) {
                    owner.notifyObservers(false, 0, owner.size(), ChangeKind.LOADED);
                }

                owner.postChange(false);
                return;
            }
        } else {
            if (result.shouldNotify) {
                owner.notifyObservers(false, 0, owner.size(), ChangeKind.LOADED);
            }

            owner.postChange(false);
        }
    }
}
