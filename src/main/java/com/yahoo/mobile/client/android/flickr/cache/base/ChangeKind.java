/*
 * Named int codes for the kind of change an adapter reports. Insert, remove and update each have
 * two names that hold the same value, so either spelling compares equal.
 */
package com.yahoo.mobile.client.android.flickr.cache.base;

/**
 * Int constants for the kind of the last change an adapter reports to its observers, passed as
 * the lastKind of a progress notification. Observers read 1 as a removal and 2 as a change in
 * place of the item at the start position (ActivityFeedFragment.onProgress); any other kind
 * rebinds the whole list.
 */
public final class ChangeKind {
    /** The whole item set was replaced. */
    public static final int RESET = 0;
    /** A page of items was loaded. */
    public static final int LOADED = 3;
    /** Items were inserted. */
    public static final int INSERT = 4;
    /**
     * Alias of INSERT: both names are one constant, so a check against either matches.
     */
    public static final int ADDED = INSERT;
    /** Items were removed. */
    public static final int REMOVED = 1;
    public static final int REMOVE = REMOVED;
    /** Items changed in place. */
    public static final int UPDATED = 2;
    public static final int UPDATE = UPDATED;

    private ChangeKind() {
    }
}
