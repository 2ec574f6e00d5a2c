/*
 * Reports the result code of one finished tag action to one observer; TagActionCompleteListener
 * posts one of these per observer through the queue's handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class ProgressCallbackTask implements Runnable {
    private TagQueueObserver callback;
    private PersonTagAction action;
    private int status;
    ProgressCallbackTask(TagActionCompleteListener listener, TagQueueObserver observer, PersonTagAction action, int status) {
        this.callback = observer;
        this.action = action;
        this.status = status;
    }
    public final void run() {
        // 0 is the code TagActionCompleteListener treats as success.
        callback.onResult(status);
    }
}
