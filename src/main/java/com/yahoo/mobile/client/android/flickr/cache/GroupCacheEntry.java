/*
 * GroupCache's LRU value: a group, and the cachedAt time that decides whether newer data replaces
 * it.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

import java.util.Date;

final class GroupCacheEntry {
    FlickrGroup group;
    Date cachedAt;

    private GroupCacheEntry(GroupCache groupCache) {
    }

    GroupCacheEntry(GroupCache groupCache, byte unused) {
        this(groupCache);
    }
}
