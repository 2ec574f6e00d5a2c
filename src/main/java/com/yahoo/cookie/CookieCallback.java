package com.yahoo.cookie;

/**
 * Callback for cookie updates.
 */
public abstract interface CookieCallback
{
    /**
     * Called once complete.
     * 
     * @param msg
     *            The result code.
     * @param source
     *            The service that produced the result.
    */
    void onResult(int msg, CookieService source);
}
