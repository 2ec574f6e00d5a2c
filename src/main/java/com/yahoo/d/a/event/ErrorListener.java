package com.yahoo.d.a.event;

/**
 * Callbacks for receiving errors.
 *
 */
public interface ErrorListener {
    /**
     * Errors received.
     * @param sessionId the session id.
     * @param error the error code.
     */
    void onError(final String sessionId, final int error);
}
