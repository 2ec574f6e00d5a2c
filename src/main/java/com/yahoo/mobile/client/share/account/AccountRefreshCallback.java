package com.yahoo.mobile.client.share.account;

/**
 * Result callback for account requests that carry no payload.
 */
public interface AccountRefreshCallback {
    /**
     * Called when the request completes.
     */
    void onComplete();

    /**
     * Called when the request fails.
     *
     * @param message error message
     */
    void onError(String message);
}
