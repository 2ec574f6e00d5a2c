/*
 * Row-kind constants plus types(), which returns a new copy of TYPES on each call, so callers may
 * change their array without altering the shared one.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

/**
 * Row kinds of {@link LocationListAdapter}. The kinds start at 1; the adapter's view type is the
 * kind minus one.
 */
final class LocationViewTypes {
    /** A venue found through the location search. */
    static final int FOURSQUARE = 1;
    /** A place known to Flickr. */
    static final int FLICKR = 2;
    /** A section header. */
    static final int HEADER = 3;
    /** The row shown while a search runs. */
    static final int SEARCH = 4;

    private static final int[] TYPES = {FOURSQUARE, FLICKR, HEADER, SEARCH};

    private LocationViewTypes() {
    }

    /** All row kinds, in order. */
    static int[] types() {
        // Example: a caller that sets element 0 of its result to 9 changes only its own copy.
        return TYPES.clone();
    }
}
