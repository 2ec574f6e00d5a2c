/*
 * Callback interface that reports session guid, region, opt-in and under-age flags.
 */
package com.yahoo.cookie.callback;

public interface SessionListener {
    void onSession(String guid, String region, boolean optIn, boolean underAge);
}
