/*
 * Three int constants name the load steps in order, so a later step always compares greater than
 * an earlier one.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Load states of a queue's stored entries, 1 to 3; the class has no instances of its own.
 */
final class LoadState {
    public static final int NOT_LOADED = 1;
    public static final int LOADING = 2;
    public static final int LOADED = 3;
    private static final int[] STATES = new int[]{NOT_LOADED, LOADING, LOADED};

    protected LoadState() {
    }
}
