/*
 * Holds refresh listeners for each string id of a cursor cache, and posts a refresh to each live
 * listener on the shared handler when notifyListeners runs for that id. register stores weak
 * references and skips listeners already present, comparing by identity. Both register and
 * notifyListeners drop references the collector has cleared. The map is a plain HashMap with no
 * locking.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps per-id refresh listeners through weak references, so registration alone never keeps a
 * listener alive.
 */
public abstract class RefreshListenerRegistry<T> implements CursorCache<T> {
    /**
     * After register or notifyListeners, no stored list is left empty. register always ends with
     * the listener in the list, and notifyListeners removes the id once pruning empties it.
     */
    private final Map<String, List<WeakReference<RefreshListener<T>>>> listeners;
    protected final Handler handler;

    public RefreshListenerRegistry(Handler handler) {
        this.listeners = new HashMap();
        this.handler = handler;
    }

    /**
     * Prunes cleared references while searching, and compares by identity rather than equals.
     */
    private static WeakReference findReference(List list, RefreshListener refreshListener) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            WeakReference weakReference = (WeakReference) it.next();
            RefreshListener refreshListener2 = (RefreshListener) weakReference.get();
            if (refreshListener2 == null) {
                it.remove();
            } else if (refreshListener2 == refreshListener) {
                return weakReference;
            }
        }
        return null;
    }

    @Override
    public final void register(String id, RefreshListener<T> listener) {
        // Example: registering A and then B for id "x" gives one list of two references.
        // Registering A again finds it and adds nothing.
        List list = (List) this.listeners.get(id);
        if (list == null) {
            List newList = new ArrayList();
            newList.add(new WeakReference(listener));
            this.listeners.put(id, newList);
            return;
        }
        // Skips a listener already registered for this id, so each is notified at most once per
        // call.
        if (findReference(list, listener) == null) {
            list.add(new WeakReference(listener));
        }
    }

    /**
     * Posts one refresh per live listener, drops cleared ones, and removes the id once nothing is
     * left.
     */
    protected final void notifyListeners(String id) {
        List<WeakReference<RefreshListener<T>>> list;
        list = (List) this.listeners.get(id);
        if (list == null) return;

        Iterator<WeakReference<RefreshListener<T>>> iter = list.iterator();
        while (iter.hasNext()) {
            RefreshListener<T> rl = iter.next().get();
            if (rl == null) {
                iter.remove();
            } else {
                this.handler.post(new RegistryNotifyTask(this, rl));
            }
        }
        if (list.isEmpty()) {
            this.listeners.remove(id);
        }
    }
}
