package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Callback that receives a string value
 */
public interface StringCallback {
    /**
     * Delivers a value to the callback
     * 
     * @param k
     *            the string
     */
    void deliver(String k);
}
