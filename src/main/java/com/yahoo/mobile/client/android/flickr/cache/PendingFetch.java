package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.flickr.cache.request.RequestBuilder;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.lang.reflect.Array;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Encapsulates the state regarding a paged fetch request.
 */
final class PendingFetch {
    /** Parent cache data is being loaded into. */
    final ArrayResultCache owner;
    /** Unique request key describing the query parameters. */
    final QueryKey key;
    /** List of interested listeners. */
    public final Set listeners;
    /** Current page to fetch; 0 before the first pass. */
    public int page;
    /** Indicates if stale cached data should be purged on the first successful response. */
    public final boolean refresh;
    /** Indicator that the cache has been cleared of any stale data. */
    boolean cleared;

    /**
     * Creates an instance of a paged request.
     * 
     * @param owner Owner of this pending request.
     * @param key Unique request key describing the query.
     * @param refresh Indicator that any stale cached data should be purged.
     * @param listener Initial listener for this request.
     */
    public PendingFetch(ArrayResultCache owner, QueryKey key, boolean refresh, BatchListener listener) {
        this.owner = owner;
        this.key = key;
        // The starting page is the request's page; 0 means the caller wants the last page worked
        // out from the cursor.
        this.page = key.request.page;
        this.refresh = refresh;

        listeners = new HashSet();
        listeners.add(listener);
    }

    /** (Re)load the pending batch. */
    public final void load() {
        // Nothing to do without listeners.
        if (listeners.size() == 0) {
            return;
        }

        // On the first pass, try the cached last page before making the server trip.
        if (page == 0) {
            // Setting the page to 1 marks the first pass as done, so a reload does not repeat the
            // cached last-page shortcut.
            page = 1;

            // Refreshing, don't use anything in the cache.
            if (!refresh) {
                CursorEntry cursorEntry = (CursorEntry) owner.cursorCache.get(key.request.type);
                if (cursorEntry != null) {
                    Request request = new RequestBuilder(key.request.type)
                            .setPage(cursorEntry.cursor.getPageTotal() + 1 - page)
                            .setPageSize(owner.getPageSize())
                            .build();

                    // Now check the resolved cache for the last page results.
                    CachedArrayResult result = (CachedArrayResult) owner.arrayCache.get(new QueryKey(request));
                    if (result != null) {
                        // A cached last page is delivered with a status of 0 and does not go
                        // through the server.
                        onLoaded(result.results, cursorEntry.cursor, 0);
                        return;
                    }
                }
            }
        } else if (!refresh) {
            // Try getting the page request from the cache, and its associated cursor
            Request request = new RequestBuilder(key.request.type)
                    .setPage(page)
                    .setPageSize(owner.getPageSize())
                    .build();

            // Both the page and the cursor must be cached, otherwise fetch.
            CachedArrayResult result = (CachedArrayResult) owner.arrayCache.get(new QueryKey(request));
            CursorEntry cursorEntry = (CursorEntry) owner.cursorCache.get(key.request.type);

            // Dispatch notice now that both the page and its cursor map are non-null.
            if (result != null && cursorEntry != null) {
                onLoaded(result.results, cursorEntry.cursor, 0);
                return;
            }
        }

        // Not found in cache, fetch.
        Request request = key.request.toBuilder()
                .setPageSize(owner.getPageSize())
                .setPage(page)
                .build();

        // Fetches are queued by a KeyedFetch keyed on the request, so equal requests compare equal
        // in the queue.
        owner.remoteFetcher.enqueue(owner.createFetch(request), new PendingFetchCallback(this));
    }

    /**
     * Handle a loaded page. On failure the listeners are notified at once. When the requested page differs
     * from the current one, the page is adjusted against the cursor's page total and loaded again where
     * needed; otherwise the listeners are notified.
     *
     * @param result The newly processed results.
     * @param cursor The Flickr returned cursor.
     * @param statusCode Result code of the request.
     */
    @SuppressWarnings("unchecked")
    final void onLoaded(Object[] result, FlickrCursor cursor, int statusCode) {
        // A non-zero status is passed straight to the listeners with whatever result and cursor
        // came back.
        if (statusCode != 0) {
            notifyListeners(page, cursor, result, statusCode);
            return;
        }

        // Error in processing.
        else if (cursor == null) {
            // A successful response with no cursor is reported as status -1 with no results.
            notifyListeners(page, null, null, -1);
            return;
        }

        // A request page other than this page means the caller asked for a page other than the one
        // now held, which happens on the first pass when the request page was 0.
        if (key.request.page != page) {
            // The expression comes out to the cursor's page total, which is used as the last page
            // number.
            int remaining = cursor.getPageTotal() + 1 - 1;

            if (remaining == 0) {
                // No pages: notify with an empty result.
                Object[] objects = (Object[]) Array.newInstance(owner.type, 0);
                // With zero pages, listeners get an empty array of the bound type reported as page
                // 1.
                notifyListeners(1, cursor, objects, 0);
                return;
            }

            // First pass and more pages exist: load the last page.
            if (remaining > page && page == 1) {
                page = remaining;
                // Calling load again re-checks the cache for the new page and may fetch again; the
                // key stays in the pending table.
                load();
                return;
            }

            // Requested page is past the last page: load the last page.
            else if (remaining < page) {
                // Example: asking for page 7 when the total is 4 reloads page 4.
                page = remaining;
                load();
                return;
            }
        }

        notifyListeners(page, cursor, result, statusCode);
    }

    /**
     * Notify all the listeners about the results by posting to the owner's handler.
     *
     * @param page Page of the request.
     * @param cursor Cursor to tie to the query.
     * @param results The newly processed results.
     * @param statusCode Result code of the request.
     */
    private void notifyListeners(int page, FlickrCursor cursor, Object[] results, int statusCode) {
        // Remove this element from the owner's pending fetches.
        owner.pending.remove(key);

        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            BatchListener listener = (BatchListener) iterator.next();
            // The listener set is snapshotted by posting one notifier per listener now; listeners
            // added after this miss the result.
            owner.handler.post(new PageNotifier(this, listener, page, cursor, results, statusCode));
        }
    }
}
