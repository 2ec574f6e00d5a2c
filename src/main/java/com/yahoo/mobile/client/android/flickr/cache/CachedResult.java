package com.yahoo.mobile.client.android.flickr.cache;

import java.util.Date;

/** Wrapped array result. */
public final class CachedResult {
    /** Cached results. */
    final Object[] results;

	final Date timestamp;

    /**
     * Creates an instance of the wrapped array result.
     * 
     * @param owner Owner of this element.
     * @param results The cached entity.
     * @param timestamp Request time.
     */
    public CachedResult(ObjectResultCache owner, Object[] results, Date timestamp) {
      // The array is kept by reference, and the timestamp decides whether a later store may
      // replace it.
      this.results = results;
	    this.timestamp = timestamp;
    }
}
