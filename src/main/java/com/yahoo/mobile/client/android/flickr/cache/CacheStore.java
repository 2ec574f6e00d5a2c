package com.yahoo.mobile.client.android.flickr.cache;

import java.util.Date;

/**
 * A keyed store of single items, which can also load an item or register for its changes.
 */
public interface CacheStore<T> {
    T get(String id);

    void store(T item, Date date);

    String keyFor(T item);

    ResultListener<T> getOrLoad(String id, boolean forceRefresh, ResultListener<T> listener);

    boolean register(String id, ResultListener<T> listener);
}
