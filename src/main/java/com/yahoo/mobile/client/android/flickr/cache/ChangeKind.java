/*
 * Two kinds of change, creation and removal, as enum constants.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public enum ChangeKind {
    CREATE,
    REMOVE
}
