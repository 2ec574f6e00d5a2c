/*
 * Holds the header map and the body map of a social sign-in request side by side; the constructor
 * stores both references as given and the getters return those same maps.
 */
package com.yahoo.mobile.client.share.account.controller;

import java.util.Map;

/**
 * What a social sign-in hands to the sign-up page: the headers (the provider's id token) and the
 * body fields (auth code and profile) of the request.
 */
public final class SignUpParams {
    private final Map<String, String> headers;
    private final Map<String, String> body;

    public SignUpParams(Map<String, String> headers, Map<String, String> body) {
        this.headers = headers;
        this.body = body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getBody() {
        return body;
    }
}
