/*
 * Receives a single string result through onResult.
 */
package com.yahoo.mobile.client.android.snoopy;

@Deprecated
public interface StringCallback {
    public void onResult(String value);
}
