/*
 * Two kinds of favorite, bookmark and like, as enum constants.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public enum FavoriteKind {
    BOOKMARK,
    LIKE
}
