/*
 * Posted on the SyncQueue handler for one listener when a queued topic change finishes. run calls
 * onChanged with no arguments, so the entry and result code stay with the task.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class NotifyListenerTask implements Runnable {
    private PendingUploadEntry entry;
    private SyncListener listener;
    private int resultCode;

    NotifyListenerTask(SyncQueue owner, SyncListener listener, PendingUploadEntry entry, int resultCode)
    {
        this.listener = listener;
        this.entry = entry;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        listener.onChanged();
    }
}
