/*
 * Fills one LoginCredentials through chained setters and hands it out from build.
 */
package com.yahoo.mobile.client.share.account;

public final class LoginCredentialsBuilder {

    private LoginCredentials credentials;

    public LoginCredentialsBuilder() {
        // One instance is created per builder, so build returns the same object every time and
        // later setter calls change credentials already handed out.
        this.credentials = new LoginCredentials();
    }

    public final LoginCredentialsBuilder setUsername(final String username) {
        this.credentials.username = username;
        return this;
    }

    public final LoginCredentialsBuilder setLoginType(final String loginType) {
        this.credentials.loginType = loginType;
        return this;
    }

    public final LoginCredentialsBuilder setRememberMe(final boolean rememberMe) {
        this.credentials.rememberMe = rememberMe;
        return this;
    }

    public final LoginCredentials build() {
        return this.credentials;
    }
}
