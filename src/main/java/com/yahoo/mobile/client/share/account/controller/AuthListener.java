package com.yahoo.mobile.client.share.account.controller;

/**
 * Auth provider listener called after user granted account permission and tokens retrieved.
 */
public interface AuthListener {
    /**
     * Receives the headers and body needed to finish sign-up.
     */
    void onSuccess(SignUpParams params);

    /**
     * Called when auth failed because of missing required permission or user canceled.
     * After this callback it should not be called again until new startSignIn call.
     */
    void onCancel();
}
