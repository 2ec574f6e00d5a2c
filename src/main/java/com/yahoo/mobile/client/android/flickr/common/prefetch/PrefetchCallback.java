/*
 * Receives a prefetch request for one position, with a flag and the target to serve it.
 */
package com.yahoo.mobile.client.android.flickr.common.prefetch;

public interface PrefetchCallback<T>
{
    void requestPrefetch(int position, boolean full, PrefetchTarget<T> target);
}
