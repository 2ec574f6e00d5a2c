/*
 * Keeps change callbacks through weak references, so the registry alone does not keep a callback
 * alive, and delivers updates to those still reachable. register skips a callback equal to one
 * already present, unregister also prunes entries whose referent was collected, and
 * notifyCallbacks runs each live callback directly or posts it to its Handler. The list is
 * copy-on-write, so each loop works on a snapshot and callbacks may register or unregister during
 * a notification.
 */
package com.yahoo.mobile.client.share.account;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds weak references to the registered change callbacks.
 */
public final class CallbackRegistry {

    private List<WeakReference<ChangeCallback>> callbacks;

    CallbackRegistry() {
        callbacks = new CopyOnWriteArrayList<WeakReference<ChangeCallback>>();
    }

    final void register(ChangeCallback callback) {
        if (callback == null) {
            throw new NullPointerException("callback == null");
        }

        boolean exists = false;
        // Equality uses the callback's equals, and the scan goes through every entry even after a
        // match.
        for (WeakReference<ChangeCallback> ref : callbacks) {
            ChangeCallback registered = ref.get();
            if (registered != null && registered.equals(callback))
                exists = true;
        }
        if (!exists) {
            callbacks.add(new WeakReference<ChangeCallback>(callback));
        }
    }

    final void unregister(ChangeCallback callback) {
        Iterator<WeakReference<ChangeCallback>> it = callbacks.iterator();
        // Matches are gathered first and removed in one removeAll call, since a copy-on-write
        // list's iterator cannot remove elements.
        List<WeakReference<ChangeCallback>> toRemove = new ArrayList<>();
        while (it.hasNext()) {
            WeakReference<ChangeCallback> current = it.next();
            ChangeCallback registered = current.get();
            if (registered == null || registered.equals(callback)) {
                toRemove.add(current);
            }
        }
        callbacks.removeAll(toRemove);
    }

    // Callbacks are always notified with change type 0.
    public final void notifyCallbacks(final int type) {
        // Each entry's get() result may become null between calls, so it is read once and that
        // value is both checked and used.
        for (WeakReference<ChangeCallback> callback : callbacks) {
            ChangeCallback callback1 = callback.get();
            if (callback1 != null) {
                // With a Handler the update runs later on that Handler's thread; without one it
                // runs at once on the notifying thread.
                if (callback1.getHandler() != null) {
                    callback1.getHandler().post(new CallbackNotifier(callback1, 0));
                } else {
                    callback1.onUpdate(0);
                }
            }
        }
    }
}
