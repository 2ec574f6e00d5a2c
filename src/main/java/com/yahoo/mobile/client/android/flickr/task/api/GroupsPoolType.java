/*
 * Names the sort orders of a group list; a new list starts in RELEVANCE, the server's own order.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

/**
 * The order of a list of groups: by the latest addition to the group pool, by name, or as the
 * server gives them.
 */
public enum GroupsPoolType {
    DATE_POOL_UPDATED,
    NAME,
    RELEVANCE;

    /**
     * getInstance goes through this, so changing the default changes where every new list starts.
     */
    public static GroupsPoolType getDefault() {
        return RELEVANCE;
    }

    /** @return the order a new list starts with */
    public static GroupsPoolType getInstance() {
        return getDefault();
    }
}
