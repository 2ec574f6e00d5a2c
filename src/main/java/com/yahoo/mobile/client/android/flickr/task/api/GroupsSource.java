/*
 * Names which groups a list shows; a new list starts on ALL_GROUPS, the search over every group.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

/**
 * Which groups a group list holds: the groups of the user or all groups (a search).
 */
public enum GroupsSource {
    YOUR_GROUPS,
    ALL_GROUPS;

    /**
     * getInstance returns this, so a new list starts wherever the default says.
     */
    public static GroupsSource getDefault() {
        return ALL_GROUPS;
    }

    /** @return the source a new list starts with */
    public static GroupsSource getInstance() {
        return getDefault();
    }
}
