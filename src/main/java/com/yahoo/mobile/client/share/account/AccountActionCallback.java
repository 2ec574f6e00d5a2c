/*
 * Two-outcome callback; a failure carries a numeric code together with a readable message.
 */
package com.yahoo.mobile.client.share.account;

/**
 * SignOutTask calls one of these on the main thread once the request ends, if a callback was set.
 */
public interface AccountActionCallback {
    void onSuccess();

    void onError(final int errorCode, final String errorMessage);
}
