package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Callbacks are posted to the manager's handler, never called from inside the enqueue call.
 */
public interface GroupOpListener {
    /**
     * This method is invoked to report progress with respect to a
     * request that was previously queued.
     *
     * @param set the request
     * @param progress the progress value
     * 
     */
    void onProgress(GroupMembershipRequest set, int progress);
    
    /**
     * This method is invoked by the manager to notify
     * listeners of a request.
     *
     * @param set the request
     */
    void onComplete(GroupMembershipRequest set);
}
