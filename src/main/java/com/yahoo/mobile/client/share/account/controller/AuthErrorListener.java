package com.yahoo.mobile.client.share.account.controller;

/**
 * Auth error listener.
 */
public interface AuthErrorListener {
    /**
     * Called when the upload succeeded.
     *
     * @param url the uploaded avatar's thumbnail URL.
     */
    void onSuccess(String url);

    /**
     * @param errorCode The error code.
     * @param description The String representation of the error code.
     */
    void onError(int errorCode, String description);
}
