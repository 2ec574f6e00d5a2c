package com.yahoo.mobile.client.android.flickr.cache;

/**
 * This Runnable executes callbacks on behalf of listeners after an
 * op has finished.
 */
final class NotifyOpResultRunnable implements Runnable {
    private GroupOpCallback listener;
    private GroupOp op;
    /**
     * Only the code reaches listeners; the op is stored but unused.
     */
    private int code;
    
    /**
     * Sole constructor.
     *
     * @param parent
     * @param listener
     * @param op
     * @param code
     */
    NotifyOpResultRunnable(OpCompletionCallback parent, GroupOpCallback listener, GroupOp op, int code) {
        this.listener = listener;
        this.op = op;
        this.code = code;
    }
    
    @Override
    public final void run() {
        this.listener.onStatus(this.code);
    }
    
}
