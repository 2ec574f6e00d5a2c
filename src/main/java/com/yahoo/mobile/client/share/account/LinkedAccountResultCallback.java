/*
 * Generic over the success payload, so one interface serves requests with different result types.
 */
package com.yahoo.mobile.client.share.account;

/**
 * Result callback; onError receives a status code, and 0 is used when no network is available.
 */
public interface LinkedAccountResultCallback<T> {
    void onSuccess(T result);

    void onError(int resultCode);
}
