package com.yahoo.mobile.client.android.flickr.upload;

/**
 * Notified once when the database could not be opened or has failed.
 */
public interface DatabaseFinishListener {
    /**
     * Called on the LazyDatabase handler thread.
     */
    public void onFinished();
}
