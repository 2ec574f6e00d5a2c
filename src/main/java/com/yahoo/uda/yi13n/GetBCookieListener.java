package com.yahoo.uda.yi13n;

/**
 * Receives the bcookie asked for with YI13N.getBCookie(listener).
 */
public interface GetBCookieListener {

    /**
     * @param bcookie the bcookie value, or null
     * @param error null on success
     */
    void onResult(String bcookie, BCookieError error);
}
