/*
 * Persists the client id so a later session can reuse it.
 */
package com.yahoo.comet.client2;

public interface SessionStore {
    String getClientId();

    void setClientId(String clientId);
}
