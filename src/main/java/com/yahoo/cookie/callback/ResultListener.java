/*
 * Callback interface that reports an integer result code together with a string payload.
 */
package com.yahoo.cookie.callback;

public interface ResultListener {
    void onResult(int code, String payload);
}
