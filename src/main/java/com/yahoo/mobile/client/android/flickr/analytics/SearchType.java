/*
 * Search kinds in a fixed order; fromIndex turns an ordinal back into its constant.
 */
package com.yahoo.mobile.client.android.flickr.analytics;

public enum SearchType
{
    PHOTOS, 
    TAG, 
    LOCATION, 
    PEOPLE, 
    GROUPS, 
    ALBUMS;
    
    public static SearchType fromIndex(final int n) {
        final SearchType[] values = values();
        // Anything outside 0..5 yields null rather than throwing; for example fromIndex(1) is TAG
        // and fromIndex(6) is null.
        if (n < 0 || n >= values().length) {
            return null;
        }
        return values[n];
    }
}
