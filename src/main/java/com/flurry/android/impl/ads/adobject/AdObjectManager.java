/*
 * Tracks ad objects in two indexes, one by numeric id for lookup and one grouping them by the
 * Context they were added with, so a Context's pause, resume or destroy reaches all of its ads.
 * add and remove update both indexes together, while the bulk calls read only the per-context
 * index. Every public method is synchronized on the instance, so all access to both indexes is
 * serialized.
 */
package com.flurry.android.impl.ads.adobject;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.flurry.android.impl.core.collections.ArrayListMultimap;
import com.flurry.android.impl.core.log.Flog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

public class AdObjectManager {

    private static final String kLogTag = AdObjectManager.class.getSimpleName();

    /**
     * Keyed by getId(), so adding a second object with the same id replaces the first in this
     * index.
     */
    private final SparseArray<IAdObject> fAdObjects = new SparseArray<IAdObject>();
    private final ArrayListMultimap<Context, IAdObject> fAdSpaceMap = new ArrayListMultimap<Context, IAdObject>(new WeakHashMap());

    public synchronized void clear() {
        fAdSpaceMap.clear();
    }

    public synchronized void add(Context context, IAdObject ao) {
        // A null context or ad object makes add a no-op, so neither index ever receives half an
        // entry.
        if (context != null && ao != null) {
            fAdObjects.put(ao.getId(), ao);
            fAdSpaceMap.put(context, ao);
        }
    }

    public synchronized boolean remove(Context context, IAdObject ao) {
        if (context != null && ao != null) {
            fAdObjects.remove(ao.getId());
            // The id entry is dropped whatever happens here; the returned flag reflects only the
            // per-context index.
            return fAdSpaceMap.remove(context, ao);
        }
        return false;
    }

    public synchronized IAdObject get(int id) {
        return fAdObjects.get(id);
    }

    public synchronized void pauseAll(Context context) {
        if (context != null) {
            for (IAdObject ao : fAdSpaceMap.get(context)) {
                ao.pause();
            }
        }
    }

    public synchronized void resumeAll(Context context) {
        if (context != null) {
            for (IAdObject ao : fAdSpaceMap.get(context)) {
                ao.resume();
            }
        }
    }

    public synchronized void destroyAll(Context context) {
        if (context != null) {
            // Loops over the copy from getList rather than the live index, so changes to the index
            // made during destroy() do not disturb this loop.
            for (IAdObject ao : getList(context)) {
                ao.destroy();
            }
        }
    }

    public synchronized List<IAdObject> getList(Context context) {

        //Param Check
        if (context == null) {
            return Collections.emptyList();
        }

        // A fresh ArrayList is returned, so callers can change it without affecting the index.
        return new ArrayList<IAdObject>(fAdSpaceMap.get(context));

    }

    public synchronized void cancelPendingNetworkRequests() {
        for (IAdObject adObject : fAdSpaceMap.values()) {
            adObject.cancelPendingNetworkRequests();
        }
    }

    public synchronized void checkExpiredAdObjects() {
        int numberOfExpiredAds = 0;
        for (IAdObject adObject : fAdSpaceMap.values()) {
            // Only NativeAdObject instances are counted, and expired ones stay registered because
            // this method only logs the count.
            if (adObject instanceof NativeAdObject && adObject.isExpired()) {
                numberOfExpiredAds++;
            }
        }
        Flog.p(Log.DEBUG, kLogTag, "Number of expired ads: " + numberOfExpiredAds);
    }
}
