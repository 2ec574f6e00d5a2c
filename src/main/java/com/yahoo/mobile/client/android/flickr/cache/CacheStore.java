package com.yahoo.mobile.client.android.flickr.cache;

import java.util.Date;

/**
 * A keyed store of single items, which can also load an item or drop a listener from a
 * pending load.
 */
public interface CacheStore<T> {
    T get(String id);

    void store(T item, Date date);

    String keyFor(T item);

    ResultListener<T> getOrLoad(String id, boolean forceRefresh, ResultListener<T> listener);

    boolean unregister(String id, ResultListener<T> listener);
}
