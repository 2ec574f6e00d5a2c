package com.yahoo.uda.yi13n;

/**
 * Told when a bcookie given to YI13N.setBCookie has been stored.
 */
public interface SetBCookieListener {

    /**
     * @param error null on success
     */
    void onResult(BCookieError error);
}
