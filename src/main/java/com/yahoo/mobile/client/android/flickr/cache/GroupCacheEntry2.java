package com.yahoo.mobile.client.android.flickr.cache;

import java.util.Date;

/**
 * Holds a group id and the time it was stored.
 */
final class GroupCacheEntry2
{
    Date timestamp;
    String groupId;

    private GroupCacheEntry2(UserInfoCache cache)
    {
    }

    GroupCacheEntry2(UserInfoCache cache, byte unused)
    {
        this(cache);
    }
}
