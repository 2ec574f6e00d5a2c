/*
 * Contract LoginTask implements: start a sign-in with credentials and callback, check or request
 * cancellation.
 */
package com.yahoo.mobile.client.share.account;

interface AuthTask {
    void start(Object credentials, AuthCallback callback);

    void start(Object credentials, AuthCallback callback, Runnable runnable);

    boolean isAborted();

    void abort();
}
