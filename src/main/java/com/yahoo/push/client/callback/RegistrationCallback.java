/*
 * Turns the connection outcome reported by Registrar into a Result for the caller's
 * ResultCallback. A failure also removes the registration from PushManager, so a later register
 * can start over.
 */
package com.yahoo.push.client.callback;

import com.yahoo.push.ErrorCode;
import com.yahoo.push.PushManager;

/**
 * Tells the caller of PushManager.register how the registration went.
 */
public final class RegistrationCallback {

    private final ResultCallback resultCallback;
    private final Registration registration;

    public RegistrationCallback(ResultCallback resultCallback, Registration registration) {
        this.resultCallback = resultCallback;
        this.registration = registration;
    }

    final void onRegistered() {
        report(ErrorCode.ERR_OK);
    }

    final void onFailed() {
        // The registration is removed before the caller hears of the failure.
        PushManager.removeRegistration(registration);
        report(ErrorCode.ERR_REGISTER_FAILURE);
    }

    private void report(ErrorCode code) {
        // A null ResultCallback is accepted; the outcome is then not reported.
        if (resultCallback != null) {
            resultCallback.onResult(new Result(code, registration.getCredential(),
                    registration.getNotificationType()), registration);
        }
    }
}
