package com.yahoo.mobile.client.android.flickr.cache;

/**
 * This Runnable executes callbacks on behalf of listeners after an
 * op has been cancelled.
 */
final class NotifyCancelRunnable implements Runnable {
    private UploadResultRunnable parent;
    private GroupOpCallback listener;
    
    /**
     * Sole constructor.
     *
     * @param parent
     * @param listener
     */
    NotifyCancelRunnable(UploadResultRunnable parent, GroupOpCallback listener) {
        this.parent = parent;
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        this.parent.parent.entry.getGroup();
        // Listeners see -1 for a cancelled upload, not a server result code.
        this.listener.onStatus(-1);
    }
    
}
