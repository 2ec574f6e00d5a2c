/*
 * Immutable preference change carrying safe-search values; PrefsUpdateListener matches this type
 * to delete it from the safe-search table once its request completes.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.Flickr.PrefsSafeSearch;

public final class SafeSearchChange extends PrefsChange {
    private final Flickr.PrefsSafeSearch safeSearch;
    public SafeSearchChange(Flickr.PrefsSafeSearch safeSearch) {
        this.safeSearch = safeSearch;
    }

    public final Flickr.PrefsSafeSearch getSafeSearch() {
        return this.safeSearch;
    }
}
