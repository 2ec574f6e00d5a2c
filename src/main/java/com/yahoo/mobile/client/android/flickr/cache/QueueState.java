/*
 * Load states for SyncQueue.state: IDLE until the database load starts, LOADING while it runs, and
 * LOADED once entries are merged or when there is no database.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class QueueState
{
    public static final int IDLE = 1;
    public static final int LOADING = 2;
    public static final int LOADED = 3;
    private static final int[] VALUES = new int[] {
        IDLE, LOADING, LOADED
    };
}
