/*
 * Identifies a cached or pending day of photos by its date mode and day. Its equals and hashCode
 * compare values, so PhotoCache can use it as a key in its HashMap and LinkedHashMap.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.data.DateSectionKey;
import com.yahoo.mobile.client.android.share.flickr.Flickr;

final class CacheKey {
    Flickr.DateMode mode;
    DateSectionKey day;
    private int index;

    CacheKey(Flickr.DateMode mode, DateSectionKey day) {
        // Every key built through this constructor has index 0. Two such keys are therefore equal
        // exactly when their modes are the same reference and their days are equal or both null.
        this(mode, day, 0);
    }

    private CacheKey(Flickr.DateMode mode, DateSectionKey day, int index) {
        this.mode = mode;
        this.day = day;
        this.index = index;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CacheKey cacheKey = (CacheKey)o;

        if (index != cacheKey.index) return false;
        if (mode != cacheKey.mode) return false;
        //noinspection RedundantIfStatement
        if (day != null ? !day.equals(cacheKey.day) : cacheKey.day != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = mode.hashCode();
        result = 31 * result + (day != null ? day.hashCode() : 0);
        result = 31 * result + index;
        return result;
    }
}
