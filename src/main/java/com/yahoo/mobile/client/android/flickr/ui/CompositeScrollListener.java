/*
 * Fan-out scroll listener: each event goes first to the optional view state, then to every added
 * listener in the order they were added.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.widget.AbsListView;

import java.util.ArrayList;

/**
 * Passes the scroll events of one list on to several listeners and to the view state that
 * tracks the scroll speed of the photo rows.
 */
final class CompositeScrollListener implements AbsListView.OnScrollListener {

    private final ArrayList<AbsListView.OnScrollListener> listeners = new ArrayList<>();
    private PhotoViewState viewState;

    final void setViewState(PhotoViewState viewState) {
        this.viewState = viewState;
    }

    final void addListener(AbsListView.OnScrollListener listener) {
        // Null and already-added listeners are ignored, so each listener hears an event only once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    final void removeListener(AbsListView.OnScrollListener listener) {
        // Removing a listener that was never added does nothing.
        listeners.remove(listener);
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (viewState != null) {
            viewState.onScrollStateChanged(view, scrollState);
        }
        // Iterates over a copy so a listener may add or remove listeners during the call without a
        // ConcurrentModificationException; such changes take effect from the next event.
        for (AbsListView.OnScrollListener listener : new ArrayList<>(listeners)) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (viewState != null) {
            viewState.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        for (AbsListView.OnScrollListener listener : new ArrayList<>(listeners)) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
