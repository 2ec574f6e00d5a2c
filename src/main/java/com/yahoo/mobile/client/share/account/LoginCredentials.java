/*
 * Plain holder for the username, login type and remember-me flag that LoginTask reads.
 */
package com.yahoo.mobile.client.share.account;

public final class LoginCredentials {

    String username;
    String loginType;
    boolean rememberMe;
}
