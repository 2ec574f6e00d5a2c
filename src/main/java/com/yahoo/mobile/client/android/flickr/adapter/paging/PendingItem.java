package com.yahoo.mobile.client.android.flickr.adapter.paging;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;

/**
 * When an item is requested, associate callback for it.
 */
final class PendingItem<T> {
    /**
     * The element cache key of the item being loaded.
     */
    String key;
    ResultListener<T> callback;
}
