/*
 * Three int states of FavoriteQueue, 1 to 3; the queue compares its state field against them
 * directly.
 */
package com.yahoo.mobile.client.android.flickr.cache;

// Int constants standing in for an enum
final class FavoriteQueueState {
    public static final int FIRST = 1;
    public static final int SECOND = 2;
    public static final int THIRD = 3;
    private static final int[] VALUES = {FIRST, SECOND, THIRD};

    protected FavoriteQueueState() {
        super();
    }
}
