package com.yahoo.mobile.client.share.account;

/**
 * Listener interface for asynchronous calls to the account session.
 */
public interface ResultCallback {

    /**
     * Called when the operation completes successfully.
     */
    void onComplete();

    /**
     * Called when the operation encounters an error.
     * @param errorCode Error code of request.
     * @param errorMessage Error message.
     */
    void onError(int errorCode, String errorMessage);
}
