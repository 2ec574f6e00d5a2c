package com.yahoo.mobile.client.share.account;

/**
 * Outcomes of an authorization request; a request reports through exactly one of these.
 */
public interface AuthCallback {
    /**
     * Token is available.
     *
     * @param token access token
     */
    void onToken(String token);

    /**
     * Error encountered while fetching auth token.
     *
     * @param statusCode status code
     * @param message    status message
     */
    void onAuthError(int statusCode, String message);

    /**
     * Server requested a redirection.
     *
     * @param url Redirection uri string.
     */
    void onRedirect(String url);
}
