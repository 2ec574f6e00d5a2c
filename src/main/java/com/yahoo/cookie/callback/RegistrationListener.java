/*
 * Callback interface that reports a registration code, id, token, created and verified flags.
 */
package com.yahoo.cookie.callback;

public interface RegistrationListener {
    void onRegistered(int code, String registrationId, String token, boolean created, boolean verified);
}
