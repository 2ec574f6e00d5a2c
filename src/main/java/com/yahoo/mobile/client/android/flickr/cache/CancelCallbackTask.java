package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Tells one observer that an entry was cancelled, using status -1.
 */
final class CancelCallbackTask implements Runnable {
    private UploadResultTask parent;
    private ResultCallback2 callback;
    CancelCallbackTask(UploadResultTask parent, ResultCallback2 observer) {
        this.parent = parent;
        this.callback = observer;
    }

    public final void run() {
        ResultCallback2 observer = this.callback;
        parent.listener.pending.getTag();
        observer.onResult(-1);
    }
}
