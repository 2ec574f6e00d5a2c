/*
 * Mutable record for one alias in GroupLookupCache; store sets both fields together whenever it
 * accepts a newer timestamp.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.Date;

/**
 * Holds a group id and the time it was stored.
 */
final class GroupAliasEntry
{
    Date timestamp;
    String groupId;

    private GroupAliasEntry(GroupLookupCache cache)
    {
    }

    GroupAliasEntry(GroupLookupCache cache, byte unused)
    {
        this(cache);
    }
}
