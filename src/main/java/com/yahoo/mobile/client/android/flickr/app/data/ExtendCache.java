/*
 * A single shared instance maps each item class to its own access-ordered LinkedHashMap keyed by
 * id. put creates the inner map when the first item of a class arrives, and get looks only in the
 * map of the class it is given, then casts the hit. Every public method is synchronized on that
 * one instance, so the maps are only ever touched under its lock.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the extend data last fetched for items (for a person: real name, item count and
 * relations), so that a screen shows it at once while it is fetched anew. Only the most recently
 * kept items of each kind stay.
 */
public final class ExtendCache {

    /**
     * The cap applies to each class separately, so with three classes up to 600 items can be kept.
     */
    private static final int MAX_ITEMS = 200;

    private static final ExtendCache sInstance = new ExtendCache();

    private final Map<Class<?>, Map<String, DataItem.BaseDataItem<String>>> items =
            new HashMap<Class<?>, Map<String, DataItem.BaseDataItem<String>>>();

    private ExtendCache() {
    }

    public static ExtendCache getInstance() {
        return sInstance;
    }

    /** @return the kept item of the kind with the id, or null */
    public synchronized <T extends DataItem.BaseDataItem<String>> T get(Class<T> type, String id) {
        Map<String, DataItem.BaseDataItem<String>> kind = items.get(type);
        // The lookup uses the exact class passed in, because put keys by item.getClass(); an item
        // kept as a subclass is not found when asked for by its parent class.
        return kind == null ? null : type.cast(kind.get(id));
    }

    /** Keeps the item under its kind and id, in place of what was kept for them. */
    public synchronized void put(DataItem.BaseDataItem<String> item) {
        // A null item or an item without an id is ignored silently.
        if (item == null || item.id == null) {
            return;
        }
        Map<String, DataItem.BaseDataItem<String>> kind = items.get(item.getClass());
        if (kind == null) {
            // The true flag gives access order, so every get or put moves that id to the end, and
            // eviction drops the id least recently read or written rather than the first one put.
            kind = new LinkedHashMap<String, DataItem.BaseDataItem<String>>(16, 0.75f, true) {
                private static final long serialVersionUID = 1L;

                @Override
                protected boolean removeEldestEntry(Map.Entry<String, DataItem.BaseDataItem<String>> eldest) {
                    // This is checked after each insertion: the 201st distinct id drops the eldest
                    // and size stays at 200, while replacing an id already kept never evicts.
                    return size() > MAX_ITEMS;
                }
            };
            items.put(item.getClass(), kind);
        }
        kind.put(item.id, item);
    }

    /** Forgets everything kept (the user signed out). */
    public synchronized void clear() {
        items.clear();
    }
}
