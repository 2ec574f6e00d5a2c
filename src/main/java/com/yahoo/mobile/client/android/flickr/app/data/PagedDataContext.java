/*
 * Paging works as a small state machine. loadNextPage asks the loader for page nextPage unless a
 * load is already running or the known total has been reached. The loader may answer on any
 * thread, and the answer is posted to the main looper, where onPageLoaded appends the page and
 * notifies every callback. A generation counter, bumped by reset, refresh and release, makes
 * answers to requests issued before those calls be dropped.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of data items that loads itself page by page: the list that a directory (a
 * {@link DataSourceFactory}, a {@link DataRequest}, ...) names. The screens read the items,
 * move a current position through them and hear through {@link DataCallback}s when a page came.
 * The pages come from a {@link PageLoader}; without one the context holds only what is put in.
 *
 * @param <D> the type of the directory that names the list
 * @param <ID> the type of the items' ids
 * @param <T> the type of the items
 */
public abstract class PagedDataContext<D, ID, T extends DataItem.BaseDataItem<ID>> {

    protected D directoryId;
    protected final List<T> items = new ArrayList<T>();
    protected final List<DataCallback<T>> callbacks = new ArrayList<DataCallback<T>>();
    protected PageLoader<T> pageLoader;
    protected int pageSize = 50;
    /**
     * -1 means unknown, and while it is unknown isLastPage stays false.
     */
    protected int totalCount = -1;
    protected int position;
    protected boolean loading;
    protected boolean stopped;
    /**
     * The page the next load asks for; 1 means nothing has been loaded since the last reset or
     * refresh.
     */
    private int nextPage = 1;
    /**
     * Captured when a request starts and compared when its answer arrives.
     */
    private int loadGeneration;
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected PagedDataContext() {
    }

    protected PagedDataContext(D directoryId, PageLoader<T> pageLoader, int pageSize) {
        this.directoryId = directoryId;
        this.pageLoader = pageLoader;
        // A zero or negative size keeps the default of 50.
        if (pageSize > 0) {
            this.pageSize = pageSize;
        }
    }

    public D getDirectoryId() {
        return directoryId;
    }

    /** Same as {@link #getDirectoryId()}. */
    public D getDataIdentity() {
        return getDirectoryId();
    }

    /** Same as {@link #getDirectoryId()}. */
    public D getRequest() {
        return getDirectoryId();
    }

    /** Same as {@link #getDirectoryId()}. */
    public D getQuery() {
        return getDirectoryId();
    }

    /** Same as {@link #getDirectoryId()}. */
    public D getParam() {
        return getDirectoryId();
    }

    public void addCallback(DataCallback<T> callback) {
        // Null and duplicate callbacks are skipped, so each callback is told of a page only once.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(DataCallback<T> callback) {
        callbacks.remove(callback);
    }

    /** Loads the next page, if there is one; the callback hears when it came. */
    public void load(DataCallback<T> callback) {
        addCallback(callback);
        loadNextPage();
    }

    protected void loadNextPage() {
        // This guard keeps two pages from being requested at once; when it returns early, no
        // callback is called.
        if (loading || pageLoader == null || isLastPage()) {
            return;
        }
        loading = true;
        final int generation = loadGeneration;
        pageLoader.loadPage(nextPage, pageSize, new PageLoader.PageCallback<T>() {
            @Override
            public void onPage(final List<T> page, final int total, final int errorCode) {
                // Posting moves the handling onto the main thread, whichever thread the loader
                // answers on.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPageLoaded(generation, page, total, errorCode);
                    }
                });
            }
        });
    }

    private void onPageLoaded(int generation, List<T> page, int total, int errorCode) {
        if (generation != loadGeneration) {
            // the list was reset meanwhile
            return;
        }
        // The flag is cleared on failure too, but nextPage only advances on success, so the next
        // load asks for the same page again.
        loading = false;
        if (errorCode == 0 && page != null) {
            if (nextPage == 1) {
                // a refresh's first page replaces what was loaded before
                items.clear();
            }
            items.addAll(page);
            nextPage++;
            // Without a total from the loader, a short page ends the list: with pageSize 50, a
            // second page of 12 items gives totalCount 62, while a full page leaves it at -1 so
            // paging goes on.
            totalCount = total >= 0 ? total : (page.size() < pageSize ? items.size() : -1);
        }
        // A copy is iterated so that a callback can add or remove callbacks during the loop.
        for (DataCallback<T> callback : new ArrayList<DataCallback<T>>(callbacks)) {
            // Callbacks are called on failure as well, with the unchanged count and the error
            // code.
            callback.onDataLoaded(items.size(), errorCode);
        }
    }

    public int getCount() {
        return items.size();
    }

    public int getItemCount() {
        return getCount();
    }

    public int getLoadedCount() {
        return getCount();
    }

    /** @return how many items the whole list has, -1 before it is known */
    public int getTotalCount() {
        return totalCount;
    }

    public int getResultCount() {
        return getTotalCount();
    }

    public boolean isLoading() {
        return loading;
    }

    public T getItem(int i) {
        return i >= 0 && i < items.size() ? items.get(i) : null;
    }

    /** @return the first count items */
    public List<T> getItems(int count) {
        // The result is a copy, so later loads do not change it.
        return new ArrayList<T>(items.subList(0, Math.min(count, items.size())));
    }

    public T getCurrentItem() {
        return getItem(position);
    }

    public int getPosition() {
        return position;
    }

    public void setSelectedIndex(int index) {
        // The index is not checked; for a position out of range, getCurrentItem returns null.
        position = index;
    }

    public void setCurrentPosition(int index) {
        setSelectedIndex(index);
    }

    /** @return how many items the screen starts with: 0 leaves nothing to show, 1 a single photo */
    public int getStartIndex() {
        return items.size();
    }

    public int getEndIndex() {
        return items.size() - 1;
    }

    public boolean isFirst() {
        return position == 0;
    }

    public boolean isFirstPage() {
        // This is true both before any load (nextPage 1) and after the first page (nextPage 2).
        return nextPage <= 2;
    }

    /** @return whether every item of the list is loaded */
    public boolean isLastPage() {
        // For example, with a total of 62 it becomes true once 62 items are held.
        return totalCount >= 0 && items.size() >= totalCount;
    }

    public void putItem(ID id, T item) {
        // putItem replaces the first item with an equal id, or else appends; totalCount is left as
        // it is.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id != null && items.get(i).id.equals(id)) {
                items.set(i, item);
                return;
            }
        }
        items.add(item);
    }

    /** @return the index of the item whose id is the number, or -1 */
    public int indexOfId(long id) {
        // Ids are compared as strings, so both String and Long ids match; an item with a null id
        // compares as "null" and never matches.
        String key = String.valueOf(id);
        for (int i = 0; i < items.size(); i++) {
            if (key.equals(String.valueOf(items.get(i).id))) {
                return i;
            }
        }
        return -1;
    }

    public void clearItems() {
        items.clear();
    }

    /** Forgets the loaded items; the next load starts from the first page. */
    public void reset() {
        loadGeneration++;
        loading = false;
        items.clear();
        totalCount = -1;
        nextPage = 1;
        position = 0;
    }

    /** Loads the list again from its first page; the items loaded stay until it comes. */
    public void refresh() {
        // The items are kept until page 1 arrives, and onPageLoaded clears them then.
        loadGeneration++;
        loading = false;
        totalCount = -1;
        nextPage = 1;
        loadNextPage();
    }

    /** @return the current position */
    public int stop() {
        // Only the flag is set; a load that is running still completes.
        stopped = true;
        return position;
    }

    public boolean resume() {
        stopped = false;
        return true;
    }

    public void release() {
        // Bumping the generation drops any pending answer, while the items stay loaded.
        loadGeneration++;
        loading = false;
        callbacks.clear();
    }

    public boolean destroy() {
        release();
        items.clear();
        return true;
    }
}
