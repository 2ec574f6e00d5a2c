/*
 * Integer constants for the tag queue's load state; TagListMergeTask sets STATE_DONE once stored
 * actions are merged.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class TaskState {
    public static final int STATE_IDLE = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_DONE = 3;

    protected TaskState() {
    }
}
