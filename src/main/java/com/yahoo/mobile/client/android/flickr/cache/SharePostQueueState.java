/*
 * Int constants for the state field of SharePostQueue; the class has no other members and only a
 * protected constructor.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/**
 * The order of values is idle, running, ready; the numbers are compared only for equality.
 */
final class SharePostQueueState {
    public static final int STATE_IDLE = 1;
    public static final int STATE_READY = 3;
    public static final int STATE_RUNNING = 2;

    protected SharePostQueueState() { }
}
