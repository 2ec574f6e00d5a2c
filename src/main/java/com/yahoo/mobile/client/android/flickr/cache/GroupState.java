/*
 * Integer load states for the pending membership queue, numbered 1 to 3 in order; the private
 * constructor blocks instances and the private array only repeats the three values.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Load states of the pending membership queue.
 */
final class GroupState {
    public static final int STATE_PENDING = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_FINISHED = 3;

    private static final int[] STATES;
    static {
        STATES = new int[3];
        GroupState.STATES[0] = GroupState.STATE_PENDING;
        GroupState.STATES[1] = GroupState.STATE_RUNNING;
        GroupState.STATES[2] = GroupState.STATE_FINISHED;
    }
    
    private GroupState() {
    }
}
