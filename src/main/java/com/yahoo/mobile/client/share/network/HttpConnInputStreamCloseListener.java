package com.yahoo.mobile.client.share.network;

/**
 * Listener for tracking input stream close.
 */
public interface HttpConnInputStreamCloseListener {
    /**
     * Called after the wrapped stream is closed, and only if that close did not throw.
     */
    void onClose();
}
