package com.yahoo.mobile.client.android.flickr.adapter.paging;

import com.yahoo.mobile.client.android.flickr.cache.BatchListener;
import com.yahoo.mobile.client.android.flickr.cache.base.ChangeKind;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

/**
 * Callback for the first page requested by a refresh. If that page is empty, following pages
 * are fetched until a non-empty page response is returned.
 */
final class RefreshPageCallback implements BatchListener {
    private PagedStreamAdapter owner;
    private PendingPage pendingPage;
    private int generation;
    private boolean refresh;

    RefreshPageCallback(final PagedStreamAdapter owner, PendingPage pendingPage,
            final int generation, final boolean refresh) {
        super();
        this.owner = owner;
        this.pendingPage = pendingPage;
        this.generation = generation;
        this.refresh = refresh;
    }

    @Override
    public final void onPageLoaded(int code, FlickrCursor cursor, Object[] items, int errorString) {
        owner.pendingPages.remove(pendingPage);
        // A refresh reply from an older generation is ignored, and loading stays as it was.
        if (generation != owner.generation) {
            return;
        }

        owner.loading = false;

        // Old data is cleared only on success. A failed refresh keeps the current items, and the
        // generation stays unchanged.
        if (errorString == 0) {

            // Marking a new refresh occurs.
            owner.generation++;
            owner.appending = false;
            owner.loading = false;

            // Clear all data.
            if (owner.items != null) {
                owner.items.clear();
            }
            if (owner.ids != null) {
                owner.ids.clear();
            }

            owner.seenIds.clear();
        }

        // Balances the extra count left by a scheduled refresh that close already decremented
        // once.
        if (refresh) {
            owner.pendingRefreshes--;
        }

        boolean notify = false;

        // Whether to fetch next page or not.
        final PageResult result =
                PagedStreamAdapter.onPageLoaded(owner, true, code, cursor, items, errorString);

        if (result.emptyPage) {
            // If not more page fetch
            if (!owner.requestNextPage()) {
                if (result.shouldNotify) {
                    notify = true;
                }

                if (notify) {
                    owner.notifyObservers(true, 0, owner.size(), ChangeKind.LOADED);
                }

                owner.postChange(false);
                return;
            }

            // Stay silent because we are expecting a next page response.
        } else {
            if (result.shouldNotify) {
                notify = true;
            }

            if (notify) {
                owner.notifyObservers(true, 0, owner.size(), ChangeKind.LOADED);
            }

            owner.postChange(false);
        }
    }
}
