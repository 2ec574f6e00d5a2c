/*
 * Callback that receives only the string id of a change.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public interface StringListener<T> {
    void onChanged(String id);
}
