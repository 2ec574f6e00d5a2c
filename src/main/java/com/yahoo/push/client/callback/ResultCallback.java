/*
 * Called by RegistrationCallback with each outcome and the registration it concerns.
 */
package com.yahoo.push.client.callback;

/**
 * Told the outcome of a PushManager.register call.
 */
public interface ResultCallback {
    void onResult(Result result, Registration registration);
}
