/*
 * Fans each AbsListView scroll callback out to every registered OnScrollListener, in the order
 * they were added. The CopyOnWriteArrayList lets a listener add or remove listeners during
 * dispatch: the loop walks a snapshot, so changes apply from the next callback. The same listener
 * can be added twice and is then called twice, and removeListener drops a single occurrence.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.widget.AbsListView;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ScrollListenerB implements AbsListView.OnScrollListener{

    private CopyOnWriteArrayList<AbsListView.OnScrollListener> listeners;

    public ScrollListenerB() {
        listeners = new CopyOnWriteArrayList<AbsListView.OnScrollListener>();
    }

    public final void addListener(AbsListView.OnScrollListener listener) {
        listeners.add(listener);
    }

    public final void removeListener(AbsListView.OnScrollListener listener) {
        listeners.remove(listener);
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        for (AbsListView.OnScrollListener listener: listeners) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public final void onScroll(AbsListView view,
                         int firstVisibleItem,
                         int visibleItemCount,
                         int totalItemCount) {
        for (AbsListView.OnScrollListener listener: listeners) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
