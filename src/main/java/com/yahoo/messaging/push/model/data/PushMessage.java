/*
 * Holds a user id and a cookie string, both set once in the constructor and only read afterwards
 * through the two getters; neither value is checked for null.
 */
package com.yahoo.messaging.push.model.data;

/**
 * The credential a push registration is made with: the user's id and the cookies that
 * authenticate the user to the push service.
 */
public final class PushMessage {

    private final String id;
    private final String cookie;

    public PushMessage(String id, String cookie) {
        this.id = id;
        this.cookie = cookie;
    }

    public final String getId() {
        return id;
    }

    public final String getCookie() {
        return cookie;
    }
}
