// Stand-in for the Facebook Android SDK 3.x SessionState (the SDK is not served in a form that
// fits this code): the states a Session goes through.
package com.facebook;

public enum SessionState {
    /**
     * There is no CREATED_TOKEN_LOADED state, unlike the SDK.
     */
    CREATED, OPENING, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED;

    public boolean isOpened() {
        return this == OPENED || this == OPENED_TOKEN_UPDATED;
    }

    public boolean isClosed() {
        return this == CLOSED_LOGIN_FAILED || this == CLOSED;
    }
}
