/*
 * Callback interface that reports a URL's status code, location, and error text.
 */
package com.yahoo.cookie.callback;

public interface StatusListener {
    void onStatus(String url, int status, String location, String err);
}
