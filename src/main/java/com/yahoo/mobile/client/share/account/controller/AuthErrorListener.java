package com.yahoo.mobile.client.share.account.controller;

/**
 * Auth error listener.
 */
public interface AuthErrorListener {
    /**
     * @param description error description.
     */
    void onFailure(String description);

    /**
     * @param errorCode The error code.
     * @param description The String representation of the error code.
     */
    void onError(int errorCode, String description);
}
