/*
 * Shared state for the days fetched by one load: its handle, last day, waiter count and limit.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.data.DateSectionKey;

final class RequestGroup {
    public ResultCallback<LoadResult> loadHandle;
    public DateSectionKey startDay;
    public int refCount;
    public int limit;
}
