package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Interface for callbacks for pull-to-refresh swipe gestures.
 *
 */
public interface PullToRefreshCallback {
    /**
     * Notifies listeners that the pull has begun.
     * 
     * @param container The container that is being pulled.
     */
    void onPullStart(PullToRefreshContainer container);
    
    /**
     * Notifies listeners of the pull progress.
     * 
     * @param container The container that is being pulled.
     * @param pullDistance The distance being pulled.
     */
    void onPullProgress(PullToRefreshContainer container, float pullDistance);
    
    /**
     * Notifies listeners that the pull was released.
     * 
     * @param container The container that is being pulled.
     */
    void onPullRelease(PullToRefreshContainer container);
    
    /**
     * Notifies listeners that the refresh has completed.
     *
     * @param container The container that is being pulled.
     */
    void onRefreshComplete(PullToRefreshContainer container);
}
