package com.yahoo.mobile.client.android.flickr.adapter.paging;

import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.cache.base.EditorCallback;

/**
 * A loose wrapper around a generic {@link DiskCacheBackend} implementation.
 * Delegation here means honoring all calls by forwarding those to the backend.
 * <p>
 * Used in situations when an adapter needs a {@link DiskCacheBackend} instance
 * that it can register itself as an observer to (perform reads via).
 *
 * @param <T> Type of elements held by the delegate.
 *
 * @see BaseLazyAdapter
 */
public abstract class DelegatingAdapter<T, Y> extends BaseLazyAdapter<Y> implements EditorCallback {
    private final DiskCacheBackend<T> fetcher;
    /**
     * Counts observers added here, so the adapter registers with the fetcher only on the first
     * add.
     */
    private int observerCount = 0;

    public DelegatingAdapter(String name, DiskCacheBackend<T> fetcher, Handler handler) {
        super(name, handler);
        if (fetcher == null) throw new IllegalArgumentException();
        this.fetcher = fetcher;
    }

    protected final T getItem(int index) {
        return fetcher.getEntry(index);
    }

    protected final String getItemId(int index) {
        return fetcher.getFilePath(index);
    }

    protected abstract int getActivityIndex(int entryIdx);

    protected final int getCount() {
        return fetcher.size();
    }

    @Override
    public final int maxSize() {
        return fetcher.maxSize();
    }

    @Override
    public final boolean isFull() {
        return fetcher.isFull();
    }

    @Override
    public final void flush() {
        fetcher.flush();
    }

    @Override
    public final void close() {
        fetcher.close();
    }

    @Override
    public final boolean isClosed() {
        return fetcher.isClosed();
    }

    @Override
    public final boolean isEmpty() {
        return fetcher.isEmpty();
    }

    @Override
    public final void remove(int index) {
        // Removing one photo row removes its whole parent activity from the fetcher.
        int idx = getActivityIndex(index);
        if (idx < 0) return;
        fetcher.remove(idx);
    }

    @Override
    public final int getHitCount() {
        return fetcher.getHitCount();
    }

    @Override
    public final int getMissCount() {
        return fetcher.getMissCount();
    }

    @Override
    public final boolean tryEdit(EditorCallback observer) {
        if (observer == null) return false;
        boolean changed = super.tryEdit(observer);
        if (changed) ++observerCount;
        // Checked after the increment, so a duplicate add while the count is 1 calls
        // fetcher.tryEdit again.
        if (observerCount == 1) {
            fetcher.tryEdit(this);
        }
        return changed;
    }

    @Override
    public final boolean tryRevert(EditorCallback observer) {
        if (observer == null) return false;
        boolean changed = super.tryRevert(observer);
        if (changed) --observerCount;
        // A failed remove with no observers still unregisters from the fetcher.
        if (observerCount == 0) {
            fetcher.tryRevert(this);
        }
        return changed;
    }

    @Override
    protected final void onObserversEmpty() {
    }

    @Override
    public final void onCommit(DiskCacheBackend source, boolean isEmpty) {
        // The fetcher's empty flag is posted to the handler rather than delivered inline.
        super.postChange(isEmpty);
    }

    /**
     * Progress callback for input handling. Sub-classes that want to have
     * ability to interpose their logic between here and output should
     * override this method.
     *
     * @param source event source.
     * @param changed whether the entire cache has changed.
     * @param startAdapterPos start position of changed subset.
     * @param count effective count of changed items.
     * @param changeKind last change kind.
     */
    @Override
    public void onProgress(DiskCacheBackend source, boolean changed, int startAdapterPos,
            int count, int changeKind) {
        super.notifyObservers(changed, startAdapterPos, count, changeKind);
    }
}
