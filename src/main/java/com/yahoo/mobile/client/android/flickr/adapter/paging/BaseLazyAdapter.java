package com.yahoo.mobile.client.android.flickr.adapter.paging;

import android.os.Handler;
import android.util.SparseArray;

import com.yahoo.mobile.client.android.flickr.cache.base.ChangeKind;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.cache.base.EditorCallback;

import java.util.HashSet;

/**
 * Base implementation of {@link DiskCacheBackend}.
 * Saves and restores earlier states for observers between observer registrations.
 *
 * @param <T> Type of elements held in the cache.
 */
public abstract class BaseLazyAdapter<T> implements DiskCacheBackend<T> {
    private static final String TAG = "a";
    final HashSet<EditorCallback> observers = new HashSet<EditorCallback>();
    private final SparseArray<ItemState> itemStates = new SparseArray<ItemState>();
    private final Handler handler;
    private String name;

    public BaseLazyAdapter(String name, Handler handler) {
        if (handler == null) throw new IllegalArgumentException("handler should not be null.");
        this.name = name;
        this.handler = handler;
    }

    @Override
    public boolean tryEdit(EditorCallback observer) {
        if (observer == null) return false;

        // Captured before the add so that the close below only runs when this is the first
        // observer.
        boolean wasEmpty = observers.isEmpty();
        boolean added = observers.add(observer);
        if (added) {
            // Start a dispatch for catching up with changes (if any) post edit.
            ItemState s = itemStates.get(observer.hashCode());
            if (s != null) {
                boolean stateChanged = s.flagged != isEmpty();
                boolean itemChanged = s.itemCount != getMissCount();
                boolean sizeChanged = s.pageCount != getHitCount();
                // The saved state is brought up to date before notifying, so a later re-add
                // compares against current values.
                if (stateChanged || itemChanged || sizeChanged) {
                    s.itemCount = getMissCount();
                    s.pageCount = getHitCount();
                    s.flagged = isEmpty();
                }
                // A changed miss count means the whole set changed; a changed hit count alone is
                // reported as a subset reset over all items.
                if (itemChanged) {
                    notifyObserver(observer, true, 0, size(), ChangeKind.RESET);
                } else if (sizeChanged) {
                    notifyObserver(observer, false, 0, size(), ChangeKind.RESET);
                }
                if (stateChanged) {
                    // The state change is posted rather than delivered inline, so onCommit reaches
                    // the observer after tryEdit returns.
                    handler.post(new NotifyRunnable(this, observer));
                }
            }
        }
        // Runs only for the first observer of an adapter with no items and prefetch enabled.
        if (isPrefetchEnabled() && wasEmpty && size() == 0) close();

        return added;
    }

    @Override
    public boolean tryRevert(EditorCallback observer) {
        if (observer == null) return false;

        // Saving state only on a real removal keeps a second tryRevert from overwriting it.
        boolean removed = observers.remove(observer);
        if (removed) {
            int hash = observer.hashCode();
            ItemState s = itemStates.get(hash);
            if (s == null) {
                s = new ItemState(isEmpty(), getHitCount(), getMissCount());
                itemStates.put(hash, s);
            } else {
                s.flagged = isEmpty();
                s.pageCount = getHitCount();
                s.itemCount = getMissCount();
            }
        }
        // Runs on every call that leaves no observers, including a call for an observer that was
        // never added.
        if (observers.isEmpty()) {
            onObserversEmpty();
        }

        return removed;
    }

    @Override
    public final String getName() {
        return name;
    }

    /**
     * Subclasses return false to stop the close in tryEdit for an empty first registration.
     */
    protected boolean isPrefetchEnabled() {
        return true;
    }

    protected abstract void onObserversEmpty();

    private void notifyObserver(EditorCallback observer, boolean changed, int startPosition,
            int count, int lastKind) {
        observer.onProgress(this, changed, startPosition, count, lastKind);
    }

    /**
     * To be used by sub-classes for dispatching progress info to the registered observers.
     *
     * @param changed Set to true if the item set has changed altogether. Set to false if only a
     *     known subset has changed.
     * @param startPosition Start position of the known changed subset.
     * @param count Number of changed items.
     * @param lastKind The last item change kind.
     *
     * @see com.yahoo.mobile.client.android.flickr.cache.base.ChangeKind
     */
    protected final void notifyObservers(boolean changed, int startPosition, int count,
            int lastKind) {
        // Iterates the live set, so an observer must not add or remove observers from inside
        // onProgress.
        for (EditorCallback observer : observers) {
            notifyObserver(observer, changed, startPosition, count, lastKind);
        }
    }

    /**
     * To be used by sub-classes for posting a state change to the handler.
     *
     * @param stateChanged Delivered to the observers.
     */
    protected final void postChange(boolean stateChanged) {
        handler.post(new ChangeRunnable(this, stateChanged));
    }
}
