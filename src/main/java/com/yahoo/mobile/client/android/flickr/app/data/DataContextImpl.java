/*
 * Adds proxy bookkeeping and navigation on top of PagedDataContext's items, position and page
 * loading. Proxies attach on resume and leave through unregister, and the last one to leave
 * releases the context. Moves go through setSelectedIndex, which bumps sequence and hands the new
 * photo id and sequence to the proxy that moved. moveNext also fetches the next page once the
 * position nears the end of what is loaded.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The data context behind one or more {@link DataContextProxy}s: the proxies (one for each
 * screen that shows the list) share its items and its current item, and hear its loads through
 * their callbacks. Its type tells {@link DataContextFactory} which context to build when a proxy
 * is read back from a parcel.
 */
public abstract class DataContextImpl<D, ID, T extends DataItem.BaseDataItem<ID>> extends PagedDataContext<D, ID, T> {

    /**
     * Each proxy appears at most once, because attach checks before adding.
     */
    private final List<DataContextProxy<D, ID, T>> proxies = new ArrayList<DataContextProxy<D, ID, T>>();
    /**
     * Starts at 0 and grows by one on each setSelectedIndex call, even when the index stays the
     * same.
     */
    private int sequence;

    protected DataContextImpl() {
    }

    protected DataContextImpl(D directoryId, PageLoader<T> pageLoader, int pageSize) {
        super(directoryId, pageLoader, pageSize);
    }

    /** @return the type that {@link DataContextFactory#create(int)} rebuilds this context from */
    public abstract int getType();

    /** A proxy starts to use this context. */
    public void attach(DataContextProxy<D, ID, T> proxy) {
        if (!proxies.contains(proxy)) {
            proxies.add(proxy);
        }
    }

    /** The proxy hears this context's loads through its own callbacks. */
    public void bindProxy(final DataContextProxy<D, ID, T> proxy) {
        addCallback(new DataCallback<T>() {
            @Override
            public void onDataLoaded(int count, int errorCode) {
                if (!proxy.isStopped()) {
                    // Loops over a copy of the proxy's callbacks, so a callback that adds or
                    // removes callbacks does not disturb this round. A stopped proxy hears
                    // nothing.
                    for (DataCallback<T> callback : new ArrayList<DataCallback<T>>(proxy.callbacks)) {
                        callback.onDataLoaded(count, errorCode);
                    }
                }
            }
        });
    }

    public boolean resume(DataContextProxy<D, ID, T> proxy) {
        // Attaching first makes the proxy count as a user before the context resumes.
        attach(proxy);
        return resume();
    }

    /** The proxy no longer uses this context; without proxies its loads end. */
    public void unregister(DataContextProxy<D, ID, T> proxy) {
        proxies.remove(proxy);
        // An empty list after removal means the last proxy left. Removing a proxy that was never
        // attached also triggers release when none are left.
        if (proxies.isEmpty()) {
            release();
        }
    }

    public ID getPhotoId() {
        T item = getCurrentItem();
        // Null when there is no current item.
        return item == null ? null : item.id;
    }

    /** @return a number that changes each time the current item changes */
    public int getSequence() {
        return sequence;
    }

    public List<T> getItemsBefore(int count) {
        // Returns up to count items just before the position, in order. For example, position 5
        // and count 3 give items 2, 3 and 4, while position 1 gives only item 0. The result is a
        // copy, so later list changes do not show in it.
        int from = Math.max(0, position - count);
        return new ArrayList<T>(items.subList(from, Math.min(position, items.size())));
    }

    public List<T> getItemsAfter(int count) {
        // Returns up to count items after the position. For example, with 10 items, position 5 and
        // count 3, from is 6 and the result is items 6, 7 and 8; at position 9 the result is
        // empty.
        int from = Math.min(items.size(), position + 1);
        return new ArrayList<T>(items.subList(from, Math.min(items.size(), from + count)));
    }

    public void moveNext(DataContextProxy<D, ID, T> proxy) {
        // At the last loaded item the position does not move.
        if (position + 1 < items.size()) {
            setSelectedIndex(proxy, position + 1);
        }
        // near the end of the loaded items the next page is fetched
        if (position >= items.size() - 2) {
            // With 10 items, reaching position 8 or 9 fetches the next page. The check runs even
            // when the position did not move, so each call at the end calls loadNextPage again.
            loadNextPage();
        }
    }

    public void movePrevious(DataContextProxy<D, ID, T> proxy) {
        // Stops at the first item.
        if (hasPrevious()) {
            setSelectedIndex(proxy, position - 1);
        }
    }

    public void setSelectedIndex(DataContextProxy<D, ID, T> proxy, int index) {
        // The new photo id and sequence are handed only to the proxy that moved; other proxies
        // sharing the context are not told here.
        setSelectedIndex(index);
        sequence++;
        proxy.storePhotoIdAndSequence(getPhotoId(), sequence);
    }

    public void addItem(T item) {
        // Appends at the end without touching the position.
        items.add(item);
    }

    public boolean hasPrevious() {
        return position > 0;
    }

    public boolean hasNext() {
        // True while loaded items remain after the position, or while more pages can still be
        // fetched.
        return position + 1 < items.size() || !isLastPage();
    }
}
