/*
 * Tells one tag queue observer that a pending tag action was dropped after its upload gave no
 * photo id, by reporting status -1.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class CancelCallbackTask implements Runnable {
    private UploadResultTask parent;
    private TagQueueObserver callback;
    CancelCallbackTask(UploadResultTask parent, TagQueueObserver observer) {
        this.parent = parent;
        this.callback = observer;
    }

    public final void run() {
        TagQueueObserver observer = this.callback;
        parent.listener.pending.getTag();
        // -1 sets this report apart from the request codes that ProgressCallbackTask forwards,
        // where 0 means success.
        observer.onResult(-1);
    }
}
