package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Three sync states, 1 to 3; the class has no instances of its own.
 */
final class SyncState {
    public static final int STATE_IDLE = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_DONE = 3;
    private static final int[] STATES = new int[]{STATE_IDLE, STATE_RUNNING, STATE_DONE};

    protected SyncState() {
    }
}
