/*
 * Receives items to prefetch, either plainly or at a given photo size.
 */
package com.yahoo.mobile.client.android.flickr.common.prefetch;

import com.yahoo.mobile.client.android.flickr.photosize.PhotoSize;

public interface PrefetchTarget<T> {

    void prefetchItem(T item);
    void prefetchItemWith(T item, PhotoSize size);

}
