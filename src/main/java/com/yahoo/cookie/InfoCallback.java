/*
 * Receives a CookieInfo snapshot, including once right after registration.
 */
package com.yahoo.cookie;

public abstract interface InfoCallback
{
    void onInfo(CookieInfo cookies);
}
