/*
 * Callback for a result, given alone or paired with an integer code.
 */
package com.yahoo.mobile.client.android.flickr.auth2;

public interface ResultListener<T> {
    void onResult(T result);

    void onResult(int code, T result);
}
