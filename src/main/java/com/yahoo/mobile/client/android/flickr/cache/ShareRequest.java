/*
 * Holds one share request: a key, a batch type, a share type and a priority, all set in the
 * constructor and read through getters.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public final class ShareRequest {
    private final BatchType batchType;
    private ShareType shareType;
    private final String key;
    /**
     * No range is enforced on the priority, so any int, including a negative one, is accepted.
     */
    private final int priority;

    public ShareRequest(String key, BatchType batchType, ShareType shareType, int priority) {
        this.key = key;
        this.batchType = batchType;
        this.shareType = shareType;
        this.priority = priority;
    }

    public final String getKey() {
        return key;
    }

    public final BatchType getBatchType() {
        return batchType;
    }

    public final int getPriority() {
        return priority;
    }

    public final ShareType getShareType() {
        return shareType;
    }
}
