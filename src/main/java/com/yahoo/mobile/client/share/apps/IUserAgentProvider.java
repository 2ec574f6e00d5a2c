/*
 * Declares a provider of a User-Agent string, chosen by the socket flag.
 */
package com.yahoo.mobile.client.share.apps;

public interface IUserAgentProvider {

    /**
     * Get User-Agent string.
     */
    public String getUserAgent(boolean socket);

}
