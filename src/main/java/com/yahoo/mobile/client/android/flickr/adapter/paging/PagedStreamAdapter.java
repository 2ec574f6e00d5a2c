/*
 * Holds a paged stream as a growing list of items or ids, deduplicated by the element cache's key.
 * flush() asks the CursorCache for the next page through a ForwardPageCallback. close() asks for
 * page 1 through a RefreshPageCallback; a successful result clears the list and bumps generation,
 * so older page callbacks are dropped. onRefresh only counts a pending refresh, which several
 * accessors start by calling close(). Both callbacks feed the static onPageLoaded, and
 * onObserversEmpty unregisters every outstanding callback.
 */
package com.yahoo.mobile.client.android.flickr.adapter.paging;

import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.adapter.paging.request.RequestBuilder;
import com.yahoo.mobile.client.android.flickr.cache.CacheStore;
import com.yahoo.mobile.client.android.flickr.cache.CursorCache;
import com.yahoo.mobile.client.android.flickr.cache.RefreshListener;
import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.flickr.cache.base.ChangeKind;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PagedStreamAdapter<T> extends BaseLazyAdapter<T>
        implements RefreshListener<T> {

    private static final String TAG = "l";
    private final RequestBuilder requestParams;
    private final CursorCache<T> pageCache;
    private final CacheStore<T> elementCache;

    /**
     * Exactly one of items and ids is non-null, chosen by storeItem in the constructor.
     */
    final ArrayList<T> items;
    final ArrayList<String> ids;
    /**
     * Counts empty pages from refreshes and non-empty successful pages; getHitCount returns it.
     */
    int emptyPageCount = 0;

    /**
     * Increased by 1 on every successful refresh. Page callbacks are expected to carry the
     * matching generation number. If not, that callback will be simply dropped.
     */
    int generation = 0;

    /**
     * Requests still awaiting a callback, kept so onObserversEmpty can unregister them.
     */
    final Set<PendingPage<T>> pendingPages = new HashSet<PendingPage<T>>();
    final Set<PendingItem<T>> pendingItems = new HashSet<PendingItem<T>>();

    /**
     * Current total pages.
     */
    private int pageTotal = 1;
    /**
     * -1 until a cursor is applied; maxSize returns it.
     */
    private int total = -1;

    /**
     * Represent a next page to be requested.
     */
    private int nextPage = 1;

    /**
     * A refresh is loading.
     */
    boolean loading = false;

    /**
     * A next page is being requested.
     */
    boolean appending = false;

    /**
     * Keep track of ids that have been seen in order to filter out duplicated ids from item ground.
     */
    HashSet<String> seenIds = new HashSet<String>();

    /**
     * Pending refresh.
     */
    int pendingRefreshes = 0;

    /**
     * @param streamId stream id
     * @param storeItem keep the items themselves instead of their ids
     */
    public PagedStreamAdapter(final String streamId, final RequestBuilder request,
            final CursorCache<T> pageCache, final CacheStore<T> elementCache,
            final boolean storeItem, final Handler handler) {
        super(streamId, handler);

        if (request == null) {
            throw new IllegalArgumentException("request params should not be null.");
        }

        if (pageCache == null) {
            throw new IllegalArgumentException("pageCache should not be null.");
        }

        if (elementCache == null) {
            throw new IllegalArgumentException("elementCache should not be null.");
        }

        this.requestParams = request;
        this.pageCache = pageCache;
        this.elementCache = elementCache;

        if (storeItem) {
            this.items = new ArrayList<T>();
            this.ids = null;
        } else {
            this.items = null;
            this.ids = new ArrayList<String>();
        }
    }

    /**
     * Load the first page from the page cache, if it is there.
     */
    public final void loadCachedPage() {
        // Page 1 through buildRequest, not buildFirstRequest as close() uses.
        final Request pageRequest = requestParams.buildRequest(1);
        final T[] items = pageCache.getItems(pageRequest);

        if (items == null || items.length <= 0) {
            return;
        }

        // Cached items are used only with a cursor for the request's type; without one nothing is
        // added.
        FlickrCursor cursor = pageCache.getCursor(pageRequest.type);
        if (cursor == null) {
            return;
        }

        // Sets nextPage to 2, so the first flush() asks for page 2.
        applyCursor(1, cursor);

        addItems(items);
    }

    /**
     * Update next page, page total, and total.
     */
    final void applyCursor(int pageNo, FlickrCursor cursor) {

        // nextPage advances even with a null cursor, e.g. page 3 leaves nextPage at 4.
        this.nextPage = pageNo + 1;

        if (cursor != null) {

            // pageTotal is taken only when it covers this page: loading page 3 with a cursor page
            // total of 2 keeps the old value.
            if (cursor.getPageTotal() >= pageNo) {
                this.pageTotal = cursor.getPageTotal();
            }

            final int totalItem = cursor.getTotal();
            // A negative cursor total keeps an earlier total, or turns the initial -1 into 0.
            if (totalItem >= 0) {
                this.total = totalItem;
            } else {
                if (this.total == -1) {
                    this.total = 0;
                }
            }
        }
    }

    /**
     * Add items into local item base.
     */
    private void addItems(final T[] newItems) {
        if (newItems == null) {
            return;
        }

        for (final T item : newItems) {
            if (item == null) {
                continue;
            }

            final String id = elementCache.keyFor(item);

            if (id == null) {
                continue;
            }

            // Ids already held, from this or an earlier page, are skipped, so a page of only
            // repeats adds nothing and counts as empty in onPageLoaded.
            if (seenIds.contains(id)) {
                // already have this, can be ignored.
                continue;
            }

            if (items != null) {
                items.add(item);
            }

            if (ids != null) {
                ids.add(id);
            }

            seenIds.add(id);
        }
    }

    /**
     * Get the item count. A private helper function.
     */
    final int itemCount() {
        // Counts without the pending-refresh check that size() runs, so internal callers start no
        // request.
        return items != null ? items.size() : ids != null ? ids.size() : 0;
    }



    @Override
    public final int size() {
        // Reading the size starts a pending refresh first.
        if (pendingRefreshes > 0) {
            close();
        }

        return itemCount();
    }

    @Override
    public final int maxSize() {
        return total;
    }

    @Override
    public final boolean isClosed() {
        if (pendingRefreshes > 0) {
            close();
        }

        // True only when no page remains to fetch and no element is held.
        return !isFull() && size() == 0;
    }

    @Override
    public final boolean isFull() {
        if (pendingRefreshes > 0) {
            close();
        }

        // True while pages remain; a new adapter starts with nextPage 1 and pageTotal 1, so it
        // reports true.
        return nextPage <= pageTotal;
    }

    @Override
    public final T getEntry(int index) {
        if (pendingRefreshes > 0) {
            close();
        }

        if (index < 0) {
            return null;
        }

        if (items != null && index < items.size()) {
            return items.get(index);
        }

        if (ids != null && index < ids.size()) {

            final String key = ids.get(index);
            // Ids mode: on a cache miss this returns null now and starts a load. Once the element
            // arrives, the ItemFetchCallback reports an UPDATED change at this index.
            T item = elementCache.get(key);
            if (item == null) {
                PendingItem<T> pendingItem = new PendingItem<T>();
                pendingItem.key = key;
                pendingItem.callback = new ItemFetchCallback(this, pendingItem, index);
                pendingItems.add(pendingItem);

                elementCache.getOrLoad(pendingItem.key, false, pendingItem.callback);
            }

            return item;
        }

        return null;
    }

    @Override
    public final String getFilePath(int index) {
        // Gives the id at index without the pending-refresh check.
        if (index < 0) {
            return null;
        }

        if (ids != null && index < ids.size()) {
            return ids.get(index);
        }

        if (items != null && index < items.size()) {
            return elementCache.keyFor(items.get(index));
        }

        return null;
    }

    @Override
    public final void remove(int index) {
        if (index < 0) {
            return;
        }

        // The id also leaves seenIds, so a later page may add the same element again; observers
        // hear of REMOVED only if something was removed.
        boolean removedItem = false;
        if (items != null && index < items.size()) {
            final T item = items.remove(index);
            if (item != null) {
                removedItem = true;
                final String id = elementCache.keyFor(item);
                if (id != null) {
                    seenIds.remove(id);
                }
            }
        }

        boolean removedId = false;
        if (ids != null && index < ids.size()) {
            final String id = ids.remove(index);

            if (id != null) {
                removedId = true;
                seenIds.remove(id);
            }
        }

        if (removedItem || removedId) {
            notifyObservers(false, index, 1, ChangeKind.REMOVED);
        }
    }

    /**
     * Returns false without a request when every page is fetched or an append is already in
     * flight; the callbacks read false as no further page coming.
     */
    final boolean requestNextPage() {
        if (pageTotal < nextPage || appending) {
            return false;
        }

        // The captured generation makes the ForwardPageCallback ignore its page if a refresh
        // succeeds before it arrives.
        final int currentGeneration = generation;
        appending = true;

        final Request request = requestParams.buildRequest(nextPage);
        PendingPage<T> pendingPage = new PendingPage<T>();
        pendingPage.request = request;
        pendingPage.callback = new ForwardPageCallback(this, pendingPage, currentGeneration);
        pendingPages.add(pendingPage);
        pageCache.getOrLoad(pendingPage.request, false, pendingPage.callback);

        return true;
    }

    @Override
    public final void flush() {
        if (pendingRefreshes > 0) {
            close();
        }

        if (requestNextPage()) {
            // Observers are told of a change only when a page request actually started.
            postChange(true);
        }
    }

    @Override
    public final void close() {
        // Despite its name, this starts a refresh of page 1 unless one is already loading. It also
        // decrements pendingRefreshes when a refresh was scheduled.
        boolean notify = false;

        /**
         * If not loading, try refresh immediately.
         */
        if (!loading) {
            // A call while a refresh is loading does nothing, and pendingRefreshes stays for a
            // later call.
            notify = true;

            // The flag goes to RefreshPageCallback, which decrements pendingRefreshes again when
            // page 1 arrives.
            final boolean triggeredRefresh = (pendingRefreshes > 0);
            if (triggeredRefresh) {
                pendingRefreshes--;
            }

            final int currentGeneration = generation;
            loading = true;

            // Page 1, normal mode.
            final Request request = requestParams.buildFirstRequest(1);

            PendingPage<T> pendingPage = new PendingPage<T>();
            pendingPage.request = request;
            pendingPage.callback = new RefreshPageCallback(this, pendingPage, currentGeneration, triggeredRefresh);

            this.pendingPages.add(pendingPage);
            // Request
            pageCache.getOrLoad(pendingPage.request, true, pendingPage.callback);
        }

        if (notify) {
            postChange(true);
        }
    }

    @Override
    public final int getHitCount() {
        if (pendingRefreshes > 0) {
            close();
        }

        // Returns emptyPageCount, after starting any pending refresh.
        return emptyPageCount;
    }

    @Override
    public final int getMissCount() {
        // Returns generation, the count of successful refreshes.
        return generation;
    }

    @Override
    public final boolean isEmpty() {
        // True while a refresh or a next-page request is in flight.
        return loading || appending;
    }

    /**
     * Marks the stream for a refresh, which runs on its next access.
     */
    @Override
    public final void onRefresh() {
        // No request here; the next size, getEntry, isFull, isClosed, flush or getHitCount call
        // starts it.
        pendingRefreshes++;
    }

    @Override
    protected final void onObserversEmpty() {
        // Remove pending callback for page fetcher
        for (Iterator<PendingPage<T>> it = pendingPages.iterator(); it.hasNext(); ) {
            PendingPage<T> pendingPage = it.next();
            it.remove();
            pageCache.unregister(pendingPage.request, pendingPage.callback);
        }

        // Cleared so a later close() or flush() can issue requests again after the callbacks were
        // unregistered.
        loading = false;
        appending = false;

        for (Iterator<PendingItem<T>> it = pendingItems.iterator(); it.hasNext();) {
            PendingItem<T> pendingItem = it.next();
            it.remove();
            elementCache.unregister(pendingItem.key, pendingItem.callback);
        }
    }

    /**
     * Applies a loaded page. The result tells whether the page added nothing and whether
     * observers should be notified.
     */
    static PageResult onPageLoaded(PagedStreamAdapter adapter, boolean refresh, int pageNo,
            FlickrCursor cursor, Object[] newItems, int error) {
        // Shared by both callbacks, with pageNo taken from their code argument. Error 0 applies
        // the cursor and items: no new item gives (true, refresh) and counts the page only on a
        // refresh, while new items give (false, true) and count it. Any other error changes
        // nothing and gives (false, false). Example: an append whose 5 items all repeat held ids
        // gives (true, false), and ForwardPageCallback asks for the next page.
        boolean notify;
        if (error == 0) {
            final int oldItemCount = adapter.itemCount();
            adapter.applyCursor(pageNo, cursor);
            adapter.addItems(newItems);
            if (oldItemCount == adapter.itemCount()) {
                new StringBuilder("(page: ").append(pageNo).append(" empty page");
                if (refresh) {
                    adapter.emptyPageCount++;
                }
                return new PageResult(true, refresh);
            }
            notify = true;
        } else {
            notify = false;
        }
        if (notify) {
            adapter.emptyPageCount++;
        }
        return new PageResult(false, notify);
    }
}
