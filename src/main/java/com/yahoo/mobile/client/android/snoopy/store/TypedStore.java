package com.yahoo.mobile.client.android.snoopy.store;

import java.util.HashMap;
import java.util.Map;

/**
 * Type-safe key-value store that is not thread safe.
 */
public class TypedStore {
    /**
     * Values are keyed by the key's name alone, so two StoreKeys with the same name but different
     * types share one slot.
     */
    private final Map<String, Object> values = new HashMap<String, Object>();

    /**
     * Associates the specified value with the specified key in this map.
     */
    public <T> T put(StoreKey<T> key, T value) {
        // The cast is unchecked: the map returns the previous value for this name, or null if
        // there was none.
        @SuppressWarnings("unchecked")
        T transformed = (T) values.put(key.name, value);
        return transformed;
    }

    /**
     * Returns the value to which the specified key is mapped, or null if this map contains no
     * mapping for the key.
     */
    public final <T> T get(StoreKey<T> key) {
        // Unchecked cast. If a same-named key of another type put a value, the ClassCastException
        // shows up at the caller, not here.
        @SuppressWarnings("unchecked")
        T value = (T) values.get(key.name);
        return value;
    }

    /**
     * Returns true if this map contains a mapping for the specified key.
     */
    public final <T> boolean contains(StoreKey<T> key) {
        // True even when the stored value is null, which tells an explicit null apart from a
        // missing key.
        return values.containsKey(key.name);
    }
}
