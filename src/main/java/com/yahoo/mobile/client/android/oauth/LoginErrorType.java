/*
 * Integer codes for the kinds of login failure. The class holds only constants and cannot be
 * instantiated.
 */
package com.yahoo.mobile.client.android.oauth;

/**
 * The kinds of login failure, each shown with its own message where there is one.
 */
final class LoginErrorType {
    static final int NETWORK_ERROR = 1;
    static final int REQUEST_TOKEN_ERROR = 2;
    static final int INVALID_URI = 3;
    static final int OAUTH_ERROR = 4;

    private LoginErrorType() {
    }
}
