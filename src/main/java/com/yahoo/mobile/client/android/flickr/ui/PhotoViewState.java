/*
 * Turns a list's scroll state into a DownscaleFactor and tells registered DownscaleListeners when
 * scrolling stops. Flinging maps to the fast factor and touch scrolling to the medium one. Every
 * other state maps to none and calls onDownscaleChanged on each live listener, which then reads
 * the value through getDownscaleFactor. Listeners are held through WeakReferences, so one that
 * nothing else references can be collected without removing itself; cleared references are pruned
 * whenever the list is walked.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.widget.AbsListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PhotoViewState implements AbsListView.OnScrollListener, DownscaleController {

    /**
     * Holds at most one reference per listener instance; an entry may already be cleared and is
     * removed on the next walk.
     */
    private final List<WeakReference<DownscaleListener>> listeners;
    private DownscaleFactor downscaleFactor;

    public PhotoViewState() {
        listeners = new ArrayList<WeakReference<DownscaleListener>>();
        downscaleFactor = DownscaleFactor.NO_DOWNSCALE_FACTOR;
    }

    /**
     * Find a WeakReference to a listener contained in the listeners list
     *
     * @param listener the listener to look for
     * @return a WeakReference to the listener in the list, or null if it couldnt be found
     */
    private WeakReference<DownscaleListener> findListenerRef(DownscaleListener listener) {
        Iterator<WeakReference<DownscaleListener>> iter = listeners.iterator();
        WeakReference<DownscaleListener> ref;
        DownscaleListener currentListener;

        while (iter.hasNext()) {
            ref = iter.next();
            currentListener = ref.get();

            if (currentListener == null) {
                /*
                    Clean up dead references while we are here
                 */
                iter.remove();
            } else {
                // Identity comparison, so two equal but distinct listeners are both kept.
                if (currentListener == listener) {
                    return ref;
                }
            }
        }

        return null;
    }

    @Override
    public final void addDownscaleListener(DownscaleListener listener) {
        // Null is ignored, and a listener that is already present is not added twice.
        if (listener != null) {
            WeakReference<DownscaleListener> ref = findListenerRef(listener);

            /*
                Add if we couldn't find an existing WeakReference
             */
            if (ref == null) {
                listeners.add(new WeakReference<DownscaleListener>(listener));
            }
        }
    }

    @Override
    public final void removeDownscaleListener(DownscaleListener listener) {
        // A null or unknown listener finds no reference, so removal does nothing; the search still
        // prunes cleared entries.
        WeakReference<DownscaleListener> ref = findListenerRef(listener);

        if (ref != null) {
            listeners.remove(ref);
        }
    }

    @Override
    public final DownscaleFactor getDownscaleFactor() {
        return downscaleFactor;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (SCROLL_STATE_FLING == scrollState) {
            downscaleFactor = DownscaleFactor.FAST_SPEED_DOWNSCALE_FACTOR;
        } else if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            downscaleFactor = DownscaleFactor.MEDIUM_SPEED_DOWNSCALE_FACTOR;
        } else {
            // Listeners are notified on every call with a non-scrolling state, even when the
            // factor was already none. They must not add or remove listeners from inside
            // onDownscaleChanged, because this walk uses the list's own iterator.
            downscaleFactor = DownscaleFactor.NO_DOWNSCALE_FACTOR;

            /*
                Notify live listeners and remove dead references
             */
            DownscaleListener currentListener;
            Iterator<WeakReference<DownscaleListener>> iter = listeners.iterator();
            WeakReference<DownscaleListener> ref;

            while (iter.hasNext()) {
                ref = iter.next();
                currentListener = ref.get();

                if (currentListener == null) {
                    iter.remove();
                } else {
                    currentListener.onDownscaleChanged();
                }
            }
        }
    }

    @Override
    public final void onScroll(AbsListView view,
                         int firstVisibleItem,
                         int visibleItemCount,
                         int totalItemCount) {
        // do nothing
    }
}
