package com.flurry.android.impl.core.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A map from each key to a list of values; a key with no values is not kept. Not synchronized.
 */
public class ArrayListMultimap<K, V> {

    private final Map<K, List<V>> fMap;

    public ArrayListMultimap() {
        fMap = new HashMap<>();
    }

    /**
     * Uses the given (empty) map, e.g. a WeakHashMap so that keys can be collected.
     */
    public ArrayListMultimap(Map<K, List<V>> backingMap) {
        fMap = backingMap;
    }

    public void put(K key, V value) {
        List<V> values = fMap.get(key);
        if (values == null) {
            values = new ArrayList<>();
            fMap.put(key, values);
        }
        values.add(value);
    }

    /**
     * The values of the key; an empty list when there are none. Changes to the list are not
     * written back.
     */
    public List<V> get(K key) {
        List<V> values = fMap.get(key);
        return values == null ? Collections.<V>emptyList() : new ArrayList<>(values);
    }

    public boolean containsKey(K key) {
        return fMap.containsKey(key);
    }

    public boolean containsEntry(K key, V value) {
        List<V> values = fMap.get(key);
        return values != null && values.contains(value);
    }

    /**
     * Removes one occurrence of the pair; returns whether there was one.
     */
    public boolean remove(K key, V value) {
        List<V> values = fMap.get(key);
        if (values == null) {
            return false;
        }
        boolean removed = values.remove(value);
        if (values.isEmpty()) {
            fMap.remove(key);
        }
        return removed;
    }

    public List<V> removeAll(K key) {
        List<V> values = fMap.remove(key);
        return values == null ? Collections.<V>emptyList() : values;
    }

    public Set<K> keySet() {
        return fMap.keySet();
    }

    public Collection<V> values() {
        List<V> all = new ArrayList<>();
        for (List<V> values : fMap.values()) {
            all.addAll(values);
        }
        return all;
    }

    public int size() {
        int n = 0;
        for (List<V> values : fMap.values()) {
            n += values.size();
        }
        return n;
    }

    public void clear() {
        fMap.clear();
    }
}
