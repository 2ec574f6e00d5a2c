package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.request.RequestBuilder;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.lang.reflect.Array;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Loads one page of results for a key, from the cache when possible, and notifies its listeners.
 */
final class PageRequest {
    final ObjectResultCache manager;
    final SearchKey key;
    public int currentPage;
    public final boolean forceRefresh;
    public final Set listeners;
    boolean started;

    /**
     * Starts from the requested page; zero marks a first load whose real page count is not yet
     * known from a cursor.
     */
    public PageRequest(ObjectResultCache cache, SearchKey key, boolean forceRefresh, BatchListener listener) {
        this.manager = cache;
        this.key = key;
        this.currentPage = key.request.page;
        this.forceRefresh = forceRefresh;

        this.listeners = new HashSet();
        listeners.add(listener);
    }

    public final void load() {
        // Every listener may have gone before the load ran; then nothing is looked up or fetched.
        if (listeners.size() == 0) {
            // nobody is listening
            return;
        }
        // The page is fixed at 1 first, so a fetch that follows asks for one page and deliver can
        // correct it from the cursor's total.
        if (currentPage == 0) {
            currentPage = 1;
            if (!forceRefresh) {
                // first load: try the cached page sized to the cursor's page total
                CursorEntry c = (CursorEntry) manager.cursorCache.get(key.request.type);
                if (c != null) {
                    int total = c.cursor.getPageTotal() + 1 - 1;
                    // Cache keys put the page count in the page and the page size in the pageSize,
                    // and must match what PageRequestCallback stores.
                    CachedResult array = (CachedResult) manager.arrayCache.get(new SearchKey(new RequestBuilder(key.request.type).setPage(total).setPageSize(manager.getPageSize()).build()));
                    if (array != null) {
                        deliver(array.results, c.cursor, 0);
                        return;
                    }
                }
            }
        } else {
            if (!forceRefresh) {
                // later load: try the cached page for the current page
                CachedResult array = (CachedResult) manager.arrayCache.get(new SearchKey(new RequestBuilder(key.request.type).setPage(currentPage).setPageSize(manager.getPageSize()).build()));
                CursorEntry c = (CursorEntry) manager.cursorCache.get(key.request.type);
                // A cached page is used only with a cursor, since deliver needs the page total.
                if (array != null && c != null) {
                    deliver(array.results, c.cursor, 0);
                    return;
                }
            }
        }
        // nothing usable in the cache: fetch remotely
        manager.remoteFetcher.enqueue(manager.createFetch(key.request), new PageRequestCallback(this));
    }

    /**
     * Error results go straight to the listeners; otherwise the cursor's page total can change
     * currentPage and start another load before anyone is told.
     */
    final void deliver(Object[] results, FlickrCursor cursor, int errorCode) {
        if (errorCode != 0) {
            notifyListeners(currentPage, cursor, results, errorCode);
            return;
        }
        if (cursor == null) {
            // No cursor with no error is reported as error code -1 with no items.
            notifyListeners(currentPage, null, null, -1);
            return;
        }

        // Only a page count chosen here is checked; a page the caller gave is delivered as is.
        if (key.request.page != currentPage) {
            int total = cursor.getPageTotal() + 1 - 1;
            if (total == 0) {
                // An empty result is reported as page 1 with a zero-length array of the manager's
                // item type.
                notifyListeners(1, cursor, (Object[]) Array.newInstance(manager.type, 0), 0);
                return;
            }

            // After the first single page, load again at the full total, e.g. a total of 4 reloads
            // with currentPage 4.
            if (total > currentPage && currentPage == 1) {
                // special case: ask for the full page
                currentPage = total;
                load();
                return;
            }
            // If fewer pages exist than asked for, shrink to the total and reload.
            if (total < currentPage) {
                currentPage = total;
                load();
                return;
            }
        }

        notifyListeners(currentPage, cursor, results, errorCode);
    }

    /**
     * Removes this request from the pending set and posts the result to every listener.
     */
    private void notifyListeners(int page, FlickrCursor cursor, Object[] results, int errorCode) {
        // Removed before posting, so a new request for the same key starts afresh instead of
        // joining this finished one.
        manager.pending.remove(key);
        for (final Iterator li = listeners.iterator(); li.hasNext();) {
            BatchListener listener = (BatchListener) li.next();
            // deliver on the handler's thread
            manager.handler.post(new PageRequestNotifier(PageRequest.this, listener, page, cursor, results, errorCode));
        }
    }
}
